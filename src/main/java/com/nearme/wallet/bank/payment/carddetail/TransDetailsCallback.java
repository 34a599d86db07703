/*
 * Receives the TSM add-on's answer to one transaction-detail request, where type is 0 for the card
 * fetch and 1 for the QR-code fetch. On a result it stores the returned details and requeries the
 * list, and for type 0 it then starts the QR-code fetch. As a result, the two requests of a round
 * run one after the other, not in parallel.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.utils.ThreadUtils;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.result.TransactionDetailsResult;

final class TransDetailsCallback implements ITsmCallback {
    final NfcCardTransRecordActivity activity;
    final int type;

    TransDetailsCallback(NfcCardTransRecordActivity nfcCardTransRecordActivity, int i) {
        this.activity = nfcCardTransRecordActivity;
        this.type = i;
    }

    @Override
    public final void onResult(Bundle bundle) throws RemoteException {
        TransactionDetailsResult transactionDetailsResult = (TransactionDetailsResult) bundle.get("result");
        // Reading the detail count or saving can throw. The catch only prints the error, so the
        // list is still reloaded below with whatever is stored.
        try {
            if (transactionDetailsResult != null) {
                LogUtil.w(NfcCardTransRecordActivity.TAG, "type: " + this.type + "result != null , onResult: detail size = " + transactionDetailsResult.getTransactionDetails().length);
                CardDbHelper.saveTransRecords(this.type, transactionDetailsResult);
            } else {
                LogUtil.w(NfcCardTransRecordActivity.TAG, "type: " + this.type + " result is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.loadTransRecords();
        if (this.type == 0) {
            ThreadUtils.execute(this.activity.new QrDetailFetchTask());
        }
    }

    @Override
    public final void onError(String errorCode, String errorDesc) throws RemoteException {
        LogUtil.w(NfcCardTransRecordActivity.TAG, "fetch record fail\uff1a" + errorCode + ":" + errorDesc + ",type = " + this.type);
        // An error still moves a type 0 round on to the QR-code fetch, but the list is not
        // reloaded here.
        if (this.type == 0) {
            ThreadUtils.execute(this.activity.new QrDetailFetchTask());
        }
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }
}
