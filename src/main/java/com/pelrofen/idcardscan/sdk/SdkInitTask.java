package com.pelrofen.idcardscan.sdk;

import java.lang.ref.WeakReference;

/**
 * Authorizes the scan SDK off the main thread and hands the result code to the activity's result
 * handler (0 = authorized).
 */
final class SdkInitTask implements Runnable {
    private final WeakReference<CopyOfISCardScanActivity> activityRef;
    private final String appKey;

    SdkInitTask(CopyOfISCardScanActivity activity, String appKey) {
        this.activityRef = new WeakReference<>(activity);
        this.appKey = appKey;
    }

    @Override
    public void run() {
        CopyOfISCardScanActivity activity = activityRef.get();
        if (activity == null || activity.scanSdk == null) {
            return;
        }
        int result = activity.scanSdk.initIDCardScan(activity, appKey);
        activity.resultHandler.sendEmptyMessage(result);
    }
}
