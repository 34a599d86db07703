/*
 * Adapts the CPLC read job's reply to a ValueCallback, passing the reply cast to String on success
 * and null on error, so the next step runs either way and may receive a null CPLC.
 */
package com.nearme.wallet.bus.present;

import com.nearme.nfc.apdu.MainThreadCallback;

final class CplcReadCallback extends MainThreadCallback {
    final BusRecordSync.ValueCallback callback;
    final BusRecordUploadQueue queue;

    CplcReadCallback(BusRecordUploadQueue busRecordUploadQueue, BusRecordSync.ValueCallback callback) {
        this.queue = busRecordUploadQueue;
        this.callback = callback;
    }

    @Override
    public final void handleError(Object result) {
        if (this.callback != null) {
            this.callback.onResult(null);
        }
    }

    @Override
    public final void handleResult(Object obj) {
        String result = (String) obj;
        if (this.callback != null) {
            this.callback.onResult(result);
        }
    }
}
