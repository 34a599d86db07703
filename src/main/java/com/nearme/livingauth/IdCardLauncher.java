package com.nearme.livingauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nearme.livingauth.megvii.LivingActivity;

import org.json.JSONObject;

/**
 * ID card scanning entry points.
 *
 * <p>Two modes:
 * <ul>
 *   <li>{@link #scanIdCard} — scan of a single card side</li>
 *   <li>{@link #scanIdCardAuto} — auto-detect of the front and back images, optionally from the album</li>
 * </ul>
 */
public final class IdCardLauncher {

    // -------------------------------------------------------------------------
    // Manual scan mode
    // -------------------------------------------------------------------------

    /**
     * Launches the ID card scan flow for one card side.
     *
     * @param context  a non-null Context
     * @param side     the card side to scan
     * @param portrait true = portrait orientation, false = landscape
     * @param callback result callback (may be {@code null})
     */
    public static void scanIdCard(Context context, int side, boolean portrait, final IdCardCallback callback) {
        // The application context is used so the broadcast manager is not tied to the caller's
        // lifetime; the presenter broadcasts through the same process-wide instance.
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                // Unregisters on the first delivery, so each call gets exactly one result; a
                // second broadcast with this action reaches no receiver from this call.
                localBroadcastManager.unregisterReceiver(this);
                try {
                    // The action string must match the one IdCardPresenter sets on both the
                    // success and the cancel Intent.
                    if ("action_idcard_detect_result".equals(intent.getAction())) {
                        JSONObject jsonObject = new JSONObject();

                        // Cancel is signalled by the presence of this extra, not its value; with a
                        // null callback a cancel is dropped silently.
                        if (intent.hasExtra("key_idcard_is_scan_cancel")) {
                            if (callback != null) {
                                jsonObject.put("cancel", true);
                                callback.onCancel(jsonObject);
                                Log.d("pickIDCardPhoto", "onCancel:" + jsonObject.toString());
                            }
                        } else {
                            // The side defaults to 0 when absent; on success the photo fields may
                            // be null when the scan Activity returned no image.
                            jsonObject.put("cardSide", intent.getIntExtra("cardSide", 0));
                            jsonObject.put("cardPhoto", intent.getStringExtra("cardPhoto"));
                            // The presenter only adds headPhoto for side 0, so for other sides
                            // this value is null.
                            jsonObject.put("headPhoto", intent.getStringExtra("headPhoto"));
                            if (callback != null) {
                                callback.onSuccess(jsonObject);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the other branches this call is not null-guarded, so a null callback
                    // plus a JSON failure throws from onReceive.
                    callback.onError(e);
                }
            }
        };

        // Register before launching the activity
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("action_idcard_detect_result"));

        // LivingActivity reads these extra keys in IdCardPresenter.init; the key spelling must
        // match there exactly.
        Intent intent = new Intent(context, LivingActivity.class);
        intent.putExtra("KEY_IDCARD_SIDE", side);
        intent.putExtra("KEY_IDCARD_IS_PORTAINT", portrait);
        context.startActivity(intent);
    }

    /** Callback interface for the manual scan mode. */
    public interface IdCardCallback {
        /**
         * Called on the main thread from onReceive; result holds cardSide, cardPhoto and headPhoto
         * (Base64 strings or null).
         */
        void onSuccess(JSONObject result);
        void onError(Exception e);
        void onCancel(JSONObject result);
    }

    // -------------------------------------------------------------------------
    // Auto-detect mode
    // -------------------------------------------------------------------------

    /**
     * Launches the ID card auto-detect flow.
     *
     * @param context     a non-null Context
     * @param selectAlbum whether picking from the album is enabled
     * @param portrait    true = portrait orientation, false = landscape
     * @param callback    result callback
     */
    public static void scanIdCardAuto(Context context, boolean selectAlbum, boolean portrait, final AutoScanCallback callback) {
        // Same single-shot receiver pattern as scanIdCard, but on a separate action so the two
        // modes never consume each other's results.
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                localBroadcastManager.unregisterReceiver(this);
                try {
                    // Must match the action IdCardPresenter sets when autoScan is true.
                    if ("ACTION_IDCARD_AUTO_DETECT_RESULT".equals(intent.getAction())) {
                        JSONObject jsonObject = new JSONObject();
                        if (intent.hasExtra("key_idcard_is_scan_cancel")) {
                            if (callback != null) {
                                jsonObject.put("cancel", true);
                                callback.onCancel(jsonObject);
                                Log.d("autoScanIDCardSides", "onScanCancel:" + jsonObject.toString());
                            }
                        } else {
                            // These image strings are passed through unchanged from the scan
                            // Activity, not Base64-encoded here.
                            jsonObject.put("front_card_img", intent.getStringExtra("front_card_img"));
                            jsonObject.put("back_card_img", intent.getStringExtra("back_card_img"));

                            if (callback != null) {
                                callback.onSuccess(jsonObject);
                                Log.d("autoScanIDCardSides", "onScanSuccess");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Not null-guarded, unlike the cancel and success paths.
                    callback.onError(e);
                }
            }
        };

        // Register before launching the activity
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("ACTION_IDCARD_AUTO_DETECT_RESULT"));

        Intent intent = new Intent(context, LivingActivity.class);
        // Side is fixed at 0 in auto mode; the scan Activity is expected to detect both sides
        // itself.
        intent.putExtra("KEY_IDCARD_SIDE", 0);
        intent.putExtra("KEY_IDCARD_IS_PORTAINT", portrait);
        intent.putExtra("key_idcard_is_auto", true);
        intent.putExtra("key_idcard_select_album", selectAlbum);
        context.startActivity(intent);
    }

    /** Callback interface for the auto-detect mode. */
    public interface AutoScanCallback {
        /**
         * result holds front_card_img and back_card_img, either of which may be null.
         */
        void onSuccess(JSONObject result);
        void onError(Exception e);
        void onCancel(JSONObject result);
    }
}
