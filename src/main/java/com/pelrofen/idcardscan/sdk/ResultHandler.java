/*
 * Runs on the main looper and holds the activity weakly. Any result code other than
 * IDCardScanSDK.AUTH_SUCCESS goes to the static listener and into the error-code extra of a
 * RESULT_CANCELED result, and then the activity finishes.
 */
package com.pelrofen.idcardscan.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Receives the SDK's authorization result on the main thread: when it failed, the scan screen
 * reports the error code and closes.
 */
final class ResultHandler extends Handler {
    private final WeakReference<CopyOfISCardScanActivity> activityRef;

    ResultHandler(CopyOfISCardScanActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        CopyOfISCardScanActivity activity = activityRef.get();
        // A collected activity or a successful authorization leaves the screen as it is.
        if (activity == null || msg.what == IDCardScanSDK.AUTH_SUCCESS) {
            return;
        }
        // The static listener is optional; the activity result is set either way.
        if (CopyOfISCardScanActivity.listenerStatic != null) {
            CopyOfISCardScanActivity.listenerStatic.resultErrorCallBack(msg.what);
        }
        activity.setResult(CopyOfISCardScanActivity.RESULT_CANCELED,
                new Intent().putExtra(CopyOfISCardScanActivity.EXTRA_KEY_RESULT_ERROR_CODE, msg.what));
        activity.finish();
    }
}
