/*
 * Starts WalletShareActivity and delivers its outcome to the caller's ShareListener through a
 * local broadcast. startShare registers a one-shot receiver for ACTION_SHARE_RESULT on the
 * application-context LocalBroadcastManager before starting the activity, so the receiver is
 * already listening when the activity reports. The receiver checks the result extras in order
 * (success, error, cancel) and treats anything else as close.
 */
package com.nearme.wallet.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nearme.common.util.AppUtil;
import com.nearme.customcompenents.R;
import com.nearme.wallet.rsp.WalletShareEntity;

import java.io.Serializable;
import java.util.List;

public final class ShareCallback {
    /**
     * Extra key for the channel list, which WalletShareActivity also reads.
     */
    public static final String KEY_SHARE_CHANNELS = "key_share_channels";
    static final String ACTION_SHARE_RESULT = "action_share_result";
    /**
     * The presence of these extras, not their values, picks the callback. Close is the fallback
     * when none of the other three is present.
     */
    static final String SHARE_RESULT_KEY_SUCCESS = "key_share_success";
    static final String SHARE_RESULT_KEY_ERROR = "key_share_error";
    static final String SHARE_RESULT_KEY_CANCEL = "key_share_cancel";
    static final String SHARE_RESULT_KEY_CLOSE = "key_share_close";

    /**
     * context must be an Activity, because it is cast for overridePendingTransition. listener must
     * be non-null, because the receiver calls it without a check.
     */
    public static void startShare(final Context context, List<WalletShareEntity> shareEntities,
            final ShareListener listener) {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppUtil.getAppContext());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters before handling, so this receiver handles at most one broadcast.
                manager.unregisterReceiver(this);
                try {
                    String action = intent.getAction();
                    if (ACTION_SHARE_RESULT.equals(action)) {
                        if (intent.hasExtra(SHARE_RESULT_KEY_SUCCESS)) {
                            String successMsg = intent.getStringExtra(SHARE_RESULT_KEY_SUCCESS);
                            listener.onSuccess();
                        } else if (intent.hasExtra(SHARE_RESULT_KEY_ERROR)) {
                            String errorMsg = intent.getStringExtra(SHARE_RESULT_KEY_ERROR);
                            listener.onError(errorMsg);
                        } else if (intent.hasExtra(SHARE_RESULT_KEY_CANCEL)) {
                            listener.onCancel();
                        } else {
                            listener.onClose();
                        }
                    } else {
                        listener.onError(context.getString(R.string.wallet_share_error_msg));
                    }
                } catch (Exception e) {
                    // Any exception, whether from reading the intent or from inside the listener's
                    // own callback, becomes onError with the generic message.
                    listener.onError(context.getString(R.string.wallet_share_error_msg));
                    e.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHARE_RESULT);
        manager.registerReceiver(receiver, filter);

        Bundle bundle = new Bundle();
        if (shareEntities != null && !shareEntities.isEmpty()) {
            bundle.putSerializable(KEY_SHARE_CHANNELS, (Serializable) shareEntities);
        }
        Intent startIntent = new Intent(context, WalletShareActivity.class);
        // The list must be a Serializable List, such as ArrayList, or this cast throws. A null
        // list is put as a null extra, which the activity then stores as its list.
        startIntent.putExtra(KEY_SHARE_CHANNELS, (Serializable) shareEntities);
        context.startActivity(startIntent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public interface ShareListener {
        void onSuccess();
        void onError(String errorMsg);
        void onCancel();
        void onClose();
    }
}
