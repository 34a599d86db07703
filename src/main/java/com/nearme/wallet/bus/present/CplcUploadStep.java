/*
 * Sends one page of records plus the CPLC to the server once the CPLC read finishes. The request
 * carries the page sub-list as given, and UploadResponseListener reports the outcome to the page
 * callback held in callback.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.UploadTraRecReq;
import com.nearme.wallet.bus.net.UploadRecordsRequest;
import com.nearme.wallet.bus.stat.BusLogger;

import java.util.List;

final class CplcUploadStep implements BusRecordSync.ValueCallback<String> {
    final List records;
    final BusRecordSync.ValueCallback callback;
    final BusRecordUploadQueue queue;

    CplcUploadStep(BusRecordUploadQueue busRecordUploadQueue, List list, BusRecordSync.ValueCallback callback) {
        this.queue = busRecordUploadQueue;
        this.records = list;
        this.callback = callback;
    }

    /**
     * res is null when the CPLC read failed; it is set on the request unchanged.
     */
    @Override
    public final void onResult(String res) {
        UploadTraRecReq req = new UploadTraRecReq();
        req.setCplc(res);
        req.setReq(this.records);
        BusLogger.logEvent("Wallet_001001 020 302", "process1");
        UploadResponseListener l = new UploadResponseListener(this);
        UploadRecordsRequest uploadRecordsRequest = new UploadRecordsRequest(req, l);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(uploadRecordsRequest), uploadRecordsRequest.getRspCallBack());
    }
}
