/*
 * Receives the reply to the record-read APDU and carries aid, processor and the caller's callback
 * for the rest of the chain.
 */
package com.nearme.wallet.bus.present;

import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.wallet.bus.apdu.ApduProcessor;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.nfc.utils.BusCardUtils;

final class RecordReadApduCallback extends MainThreadCallback {
    final String aid;
    final BusRecordSync.ValueCallback callback;
    final ApduProcessor processor;

    RecordReadApduCallback(BusRecordSync busRecordSync, String str, ApduProcessor apduProcessor, BusRecordSync.ValueCallback callback) {
        this.aid = str;
        this.processor = apduProcessor;
        this.callback = callback;
    }

    /**
     * Card info for the same AID is fetched next, and TaskResultCallback keeps the APDU result
     * until that info arrives.
     */
    @Override
    public final void handleResult(Object obj) {
        BusCardUtils.fetchCardInfo(this.aid, new TaskResultCallback(this, (TaskResult) obj));
    }

    /**
     * An APDU error ends readRecords with null.
     */
    @Override
    public final void handleError(Object result) {
        BusLogger.logEvent("Wallet_001001 020 401", "end3," + result);
        if (this.callback != null) {
            this.callback.onResult(null);
        }
    }
}
