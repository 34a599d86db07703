package com.nearme.lib.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider that handles a scanned text and reports the outcome through ScanCallback.
 */
public interface ScanResultService extends IProvider {

    /** The scanned text, and the context its handling runs in. */
    void setContextAndUrl(Context context, String url);

    /** Hands the scanned text over; the callback then gets onScanSuccess or onScanFailure. */
    void handleScanResult(ScanCallback callback);

    interface ScanCallback {
        void onScanSuccess();
        void onScanFailure();
    }
}
