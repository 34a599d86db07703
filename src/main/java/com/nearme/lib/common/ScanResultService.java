package com.nearme.lib.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider that starts a scan and reports the outcome through ScanCallback.
 */
public interface ScanResultService extends IProvider {

    /**
     * @param source 来源
     */
    void startScan(Context context, String source);

    void setScanCallback(ScanCallback scanCallback);

    interface ScanCallback {
        void onScanSuccess();
        void onScanFailure();
    }
}
