/*
 * Starts a face liveness check and delivers its outcome to a LivenessCallback. It registers a
 * one-shot local broadcast receiver and then opens LoadingActivity, which later broadcasts
 * action_result_face_detect. The receiver hands that intent to an IntentCallback, which turns it
 * into a cancel, a JSON success or an error. The receiver is registered before the activity starts
 * so that its broadcast cannot be missed.
 */
package com.nearme.living;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.megvii.livenesslib.R;
import com.nearme.living.megvii.LoadingActivity;

import org.json.JSONObject;

/**
 * 活体检测
 */
public final class LivenessDetector {

    /**
     * Internal bridge between the broadcast receiver and the public callback.
     */
    private static abstract class IntentCallback {
        abstract void onResult(Intent intent);

        abstract void onError(String msg);
    }

    public interface LivenessCallback {

        void onSuccess(JSONObject object);

        void onError(String msg);

        void onCancel();
    }

    /**
     * Returns right after launching the activity; the result reaches callback later, on the main
     * thread, through LocalBroadcastManager.
     */
    public static void startLivenessDetection(final Context context, JSONObject extra, final LivenessCallback callback) {

        try {
            extra.getString("sp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a detectionTypeNum key the value 4 is used; for example, {"detectionTypeNum":2}
        // passes 2 on to LoadingActivity.
        int detectionTypeNum = 4;
        if (extra != null && extra.has("detectionTypeNum")) {
            detectionTypeNum = extra.optInt("detectionTypeNum");
        }

        final IntentCallback intentCallback = new IntentCallback() {

            @Override
            final void onResult(Intent intent) {
                // A cancel intent skips building the JSON, so neither success nor error is
                // reported for it.
                if (intent.getBooleanExtra("isCancel", false)) {
                    callback.onCancel();
                    return;
                }
                try {
                    // Missing string extras read as null, and org.json's put removes a key when
                    // given a null value, so an absent photo leaves no key in the object.
                    JSONObject object = new JSONObject();
                    object.put("isLive", intent.getBooleanExtra("isLive", false));
                    object.put("delta", intent.getStringExtra("delta"));
                    object.put("frontPhoto", intent.getStringExtra("frontPhoto"));
                    object.put("envPhoto", intent.getStringExtra("envPhoto"));
                    object.put("livePhoto1", intent.getStringExtra("livePhoto1"));
                    object.put("livePhoto2", intent.getStringExtra("livePhoto2"));
                    object.put("livePhoto3", intent.getStringExtra("livePhoto3"));
                    object.put("livePhoto4", intent.getStringExtra("livePhoto4"));
                    object.put("livePhoto5", intent.getStringExtra("livePhoto5"));
                    if (callback != null) {
                        callback.onSuccess(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String msg = "err: " + e.getMessage();
                    Log.e("LivingDetect", "notifyFailed() called with: callback = [" + callback + "], msg = [" + msg + "]");
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            }

            @Override
            final void onError(String msg) {
                Log.e("LivingDetect", "notifyFailed() called with: callback = [" + callback + "], msg = [" + msg + "]");
                if (callback != null) {
                    callback.onError(msg);
                }
            }

        };

        // The receiver and LoadingActivity's sendBroadcast both reach this same process-wide
        // manager instance.
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Unregisters before handling, so only the first result broadcast reaches this
                // call's callback.
                broadcastManager.unregisterReceiver(this);
                // Anything thrown while handling the result is reported as an error with an "err:
                // " prefix.
                try {
                    if ("action_result_face_detect".equals(intent.getAction())) {
                        if (intentCallback != null) {
                            intentCallback.onResult(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (intentCallback != null) {
                        intentCallback.onError("err: " + e.getMessage());
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_result_face_detect");
        broadcastManager.registerReceiver(receiver, filter);
        // Only detectionTypeNum is forwarded; the rest of extra is not sent to the activity.
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra("detectionTypeNum", detectionTypeNum);
        context.startActivity(intent);
        // The enter and exit animations are overridden only when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit);
        }
    }
}
