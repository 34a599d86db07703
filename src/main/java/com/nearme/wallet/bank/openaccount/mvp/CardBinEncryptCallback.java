/*
 * Receives the TSM add-on's answer to the card-number encryption started by encryptBankCardNo,
 * then sends a BIN check built from the first encrypted value. On NFC devices it reads the CPLC
 * first and sends the CUP request. Otherwise it sends the QR request with both the plain and the
 * ciphered number. Both requests report to the presenter's cardBinCallback.
 */
package com.nearme.wallet.bank.openaccount.mvp;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.CUPCheckCardBinReq;
import com.nearme.wallet.bank.net.CardBinQrCheckReq;
import com.nearme.wallet.qp.domain.req.CardBinCheckReqVoV2;
import com.nearme.wallet.qp.domain.req.CardBinQrCheckReqVoV2;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.result.EncryptDataResult;

import java.util.List;

final class CardBinEncryptCallback
implements ITsmCallback {
    final AttachPayCheckCardBinPresenter presenter;

    CardBinEncryptCallback(AttachPayCheckCardBinPresenter attachPayCheckCardBinPresenter) {
        this.presenter = attachPayCheckCardBinPresenter;
    }

    @Override
    public final void onResult(Bundle result) throws RemoteException {
        // If the bundle has no EncryptDataResult, no request is sent.
        final EncryptDataResult encryptDataResult = (EncryptDataResult)result.getParcelable("result");
        if (encryptDataResult != null) {
            LogUtil.w("AttachPayCheckCardBinImpl", "checkCardBin encrypt success");
            // Only index 0 is read, because encryptBankCardNo sends a single-entry list.
            final List encryptData = encryptDataResult.getEncryptData();
            // Rebuilds the BIN callback if it is null, so each request has a listener.
            if (this.presenter.cardBinCallback == null) {
                AttachPayCheckCardBinPresenter attachPayCheckCardBinPresenter = this.presenter;
                attachPayCheckCardBinPresenter.cardBinCallback = attachPayCheckCardBinPresenter.new CardBinCheckCallback();
            }
            if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                new GetCplcTask(){

                    @Override
                    public final void onCplcResult(String cplc) {
                        CardBinCheckReqVoV2 checkCardBinReq = new CardBinCheckReqVoV2();
                        checkCardBinReq.setCipheredPan((String)encryptData.get(0));
                        // NFC support is checked again when the CPLC arrives. If it is no longer
                        // reported, the request carries an empty CPLC and channel "01" instead of
                        // the CPLC and "00".
                        checkCardBinReq.setCplc(NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()) ? cplc : "");
                        checkCardBinReq.setChannelType(NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()) ? "00" : "01");
                        CUPCheckCardBinReq req = new CUPCheckCardBinReq(checkCardBinReq);
                        RequestDispatcher.getInstance(CardBinEncryptCallback.this.presenter.view.getContext());
                        RequestDispatcher.execute(req, CardBinEncryptCallback.this.presenter.cardBinCallback);
                    }
                }.start();
                return;
            }
            // The QR check sends the plain card number saved by submitCardInfo together with its
            // ciphered form.
            CardBinQrCheckReqVoV2 cardBinQrCheckReqVo = new CardBinQrCheckReqVoV2();
            cardBinQrCheckReqVo.setCardNo(this.presenter.bankCardNo);
            cardBinQrCheckReqVo.setCipheredPan((String)encryptData.get(0));
            CardBinQrCheckReq req = new CardBinQrCheckReq(cardBinQrCheckReqVo);
            RequestDispatcher.getInstance(this.presenter.view.getContext());
            RequestDispatcher.execute(req, this.presenter.cardBinCallback);
            return;
        }
    }

    @Override
    public final void onError(String errorCode, String msg) throws RemoteException {
        // An encryption error shows the network-failure toast and records the same failure text
        // that encryptBankCardNo uses for a synchronous error.
        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(this.presenter.view.getContext().getString(R.string.common_network_fail), 0);
        LogUtil.w("AttachPayCheckCardBinImpl", "checkCardBin encrypt fail:" + errorCode + "\t" + msg);
        this.presenter.recordResult(false, "encrypt bank card num fail");
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }
}
