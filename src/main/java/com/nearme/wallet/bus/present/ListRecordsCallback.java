/*
 * Network listener that turns a record-list response into a ValueCallback result: the
 * ListTraRecResp on success, and null from each of the three failure handlers.
 */
package com.nearme.wallet.bus.present;

import com.nearme.network.AsyncTransactionListener;
import com.nearme.nfc.domain.transit.rsp.ListTraRecResp;
import com.nearme.wallet.bus.stat.BusLogger;

final class ListRecordsCallback extends AsyncTransactionListener {
    /**
     * Must be non-null, as every handler calls it without a check.
     */
    final BusRecordSync.ValueCallback callback;

    ListRecordsCallback(BusRecordSync busRecordSync, BusRecordSync.ValueCallback callback) {
        this.callback = callback;
    }
    @Override
    public final void onSuccess(int arg0, Object obj) {
        ListTraRecResp resp = (ListTraRecResp) obj;
        this.callback.onResult(resp);
        BusLogger.logEvent("Wallet_001001 020 302", "end1");
    }
    /**
     * Each failure handler logs its own end tag with the result code, so the log shows which path
     * fired; the UI variant logs extData rather than errorMsg.
     */
    @Override
    public final void onFailureDispatch(int resultCode, Object extData) {
        this.callback.onResult(null);
        BusLogger.logEvent("Wallet_001001 020 302", "end2,code=" + resultCode + ",msg=" + extData);
    }
    @Override
    public final void onFailure(int resultCode, String errorMsg) {
        this.callback.onResult(null);
        BusLogger.logEvent("Wallet_001001 020 302", "end3,code=" + resultCode + ",msg=" + errorMsg);
    }
    @Override
    public final void onFailureUI(boolean arg0, int resultCode, Object extData, String errorMsg) {
        this.callback.onResult(null);
        BusLogger.logEvent("Wallet_001001 020 302", "end4,code=" + resultCode + ",msg=" + extData);
    }
}
