/*
 * Receives the TSM's transaction-details reply after a code is consumed and opens
 * QrcodeConsumeCompleteActivity for the latest transaction. It picks the transaction with the
 * greatest transDate and takes its amount and merchant name. From that transaction's messages it
 * takes the content of the one with the greatest messageId and runs extractAmount on it for the
 * account info. The records are saved through CardDbHelper and a success statistic is sent; errors
 * are only logged and counted.
 */
package com.nearme.wallet.bank.payment.callbacks;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.bank.payment.QrcodeConsumeCompleteActivity;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.data.MessageDetail;
import com.unionpay.tsmservice.data.TransactionDetail;
import com.unionpay.tsmservice.result.TransactionDetailsResult;

final class TransactionDetailsCallback implements ITsmCallback {
    final QrCodePresenterImpl presenter;

    TransactionDetailsCallback(QrCodePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(Bundle data) throws RemoteException {
        // Nothing is saved or shown once the view or its activity is gone.
        if (this.presenter.mView != null && this.presenter.mView.get() != null && this.presenter.mView.get().getActivity() != null) {
            String additional = "";
            String amount = "";
            String maxDate = "";
            String goodsName = "";
            TransactionDetailsResult result = (TransactionDetailsResult) data.get("result");
            TransactionDetail[] transactions = result.getTransactionDetails();
            TransactionDetail value = null;
            TransactionDetail[] detailArray = transactions;
            int i = 0;
            // Dates are compared as strings, so the latest wins only when every transDate shares
            // one fixed-width format. The first non-empty date always beats the starting "", ties
            // keep the earlier entry, and empty dates are skipped. With no non-empty date, value
            // stays null and amount and goodsName stay empty.
            while (true) {
                if (i >= detailArray.length) {
                    break;
                }
                TransactionDetail transaction = detailArray[i];
                String date = transaction.getDetail().getString("transDate");
                if (!TextUtils.isEmpty(date) && date.compareTo(maxDate) > 0) {
                    maxDate = date;
                    value = transaction;
                    amount = transaction.getDetail().getString("amount");
                    goodsName = transaction.getDetail().getString("merchantName");
                }
                i++;
            }
            // Saved with the same first argument, 1, that TsmBindCallback passes to
            // getLastUpdateTag, whether or not a latest transaction was found.
            CardDbHelper.saveTransRecords(1, result);
            if (!(value == null)) {
                MessageDetail[] messageDetails = value.getMessageDetails();
                String content = "";
                if (messageDetails != null) {
                    String maxId = "";
                    int length = messageDetails.length;
                    for (int detailIndex = 0; detailIndex < length; detailIndex++) {
                        Bundle detail = messageDetails[detailIndex].getDetail();
                        if (detail != null) {
                            String messageId = (String) detail.get("messageId");
                            // messageId is also compared as a string; null detail bundles and
                            // empty ids are skipped.
                            if (!TextUtils.isEmpty(messageId) && messageId.compareTo(maxId) > 0) {
                                maxId = messageId;
                                content = (String) detail.get("content");
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(content)) {
                    String extractedAmount = QrCodePresenterImpl.extractAmount(content);
                    // The extracted text is used only if it parses to a float above zero; for
                    // example, "0.00" leaves additional empty.
                    if (!TextUtils.isEmpty(extractedAmount) && Float.valueOf(extractedAmount).floatValue() > 0.0f) {
                        additional = extractedAmount;
                    }
                }
            }
            QrcodeConsumeCompleteActivity.QrcodeResult finalResult = new QrcodeConsumeCompleteActivity.QrcodeResult();
            finalResult.success = true;
            // A missing amount becomes 0.0; otherwise the string is parsed as given.
            finalResult.amount = TextUtils.isEmpty(amount) ? 0.0d : Double.valueOf(amount).doubleValue();
            finalResult.goodsName = goodsName;
            finalResult.accountInfo = additional;
            // Started from the application context with the presenter's from value.
            QrcodeConsumeCompleteActivity.start(AppUtil.getAppContext(), finalResult, this.presenter.from);
            AppStatisticManager.getInstance().onStatEvent("8002", "success");
        }
    }

    @Override
    public void onError(String errCode, String errMsg) throws RemoteException {
        // The view is not told of the failure, so no completion screen opens.
        LogUtil.w(QrCodePresenterImpl.TAG, "fetch record fail：" + errCode + ":" + errMsg);
        AppStatisticManager.getInstance().onBankStateViewClick("8002", "fail --" + errCode + ":" + errMsg);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
