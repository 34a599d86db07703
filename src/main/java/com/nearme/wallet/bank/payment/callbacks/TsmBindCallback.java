/*
 * Runs once the CUP tools finish initializing after a consume token arrives. It asks the TSM
 * add-on for transaction details for the presenter's consumeTokenId, starting from the last stored
 * update tag, and hands the reply to TransactionDetailsCallback. Init errors and exceptions while
 * sending the request are only logged.
 */
package com.nearme.wallet.bank.payment.callbacks;

import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.bank.openaccount.CupToolsManager;
import com.unionpay.tsmservice.request.GetTransactionDetailsRequestParams;

final class TsmBindCallback extends CupToolsManager.CupInitListener {
    final QrCodePresenterImpl presenter;

    TsmBindCallback(QrCodePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onInitSuccess() {
        super.onInitSuccess();
        if (this.presenter.mView == null || this.presenter.mView.get() == null || this.presenter.mView.get().getActivity() == null) {
            return;
        }
        String lastUpdateDate = CardDbHelper.getLastUpdateTag(1);
        GetTransactionDetailsRequestParams params = new GetTransactionDetailsRequestParams();
        Bundle bundle = new Bundle();
        bundle.putString("tokenId", this.presenter.consumeTokenId);
        // When no tag is stored, a fixed default tag is sent instead.
        if (TextUtils.isEmpty(lastUpdateDate)) {
            bundle.putString("tag", "0000000000000000000000");
        } else {
            bundle.putString("tag", lastUpdateDate);
        }
        params.setParams(bundle);
        LogUtil.w(QrCodePresenterImpl.TAG, "fetch code ,tokenId：" + this.presenter.qrTokenId);
        LogUtil.w(QrCodePresenterImpl.TAG, "fetch record，tokenId：" + this.presenter.consumeTokenId);
        LogUtil.w(QrCodePresenterImpl.TAG, "fetch record，tag：" + lastUpdateDate);
        // Any exception from getting the add-on or sending the request is logged and ends the
        // flow, so no completion screen opens.
        try {
            CupToolsManager.getInstance();
            CupToolsManager.getTsmAddon().getTransactionDetails(params, new TransactionDetailsCallback(this.presenter));
        } catch (Exception e) {
            LogUtil.w(QrCodePresenterImpl.TAG, "exception:" + e.getMessage());
        }
    }

    @Override
    public void onInitError(String error) {
        super.onInitError(error);
        LogUtil.w(QrCodePresenterImpl.TAG, "tsm bind service fail:" + error);
    }
}
