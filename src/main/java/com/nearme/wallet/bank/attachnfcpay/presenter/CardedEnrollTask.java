/*
 * Builds and sends the card-enroll request once a CPLC is available. onCplcResult combines the
 * encrypted card data and score held here with the request details, location and view of the
 * owning presenter, then dispatches a CardedEnrollRequest whose outcome goes to the presenter's
 * CardEnrollListener. The presenter must have parsed its intent and still hold a view when the
 * task runs, because bankCardVerifyReq and view are read without checks.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.bank.net.CardedEnrollRequest;
import com.nearme.wallet.common.util.DeviceIdentifier;
import com.nearme.wallet.domain.req.ChipheredCardInfo;
import com.nearme.wallet.qp.domain.req.CardedEnrollReqVo;

final class CardedEnrollTask extends GetCplcTask {

    final ChipheredCardInfo cardInfo;
    final CupNfcDeviceLoadingPresenter presenter;
    final String phoneNumberScore;

    CardedEnrollTask(CupNfcDeviceLoadingPresenter presenter, ChipheredCardInfo cardInfo, String score) {
        this.presenter = presenter;
        this.cardInfo = cardInfo;
        this.phoneNumberScore = score;
    }

    @Override
    public void onCplcResult(String cplc) {
        CardedEnrollReqVo cardEnrollReqVo = new CardedEnrollReqVo();
        cardEnrollReqVo.setCplc(cplc);
        cardEnrollReqVo.setCardInfo(cardInfo.getCardInfo());
        cardEnrollReqVo.setCardType(presenter.bankCardVerifyReq.getBankCardType());
        // Card types "1" and "3" send the PIN and type "2" sends the CVN2; for any other type
        // PinOrCvn2 is left unset.
        if ("1".equals(presenter.bankCardVerifyReq.getBankCardType()) || "3".equals(
                presenter.bankCardVerifyReq.getBankCardType())) {
            cardEnrollReqVo.setPinOrCvn2(cardInfo.getPin());
        } else if ("2".equals(presenter.bankCardVerifyReq.getBankCardType())) {
            cardEnrollReqVo.setPinOrCvn2(cardInfo.getCvn2());
        }
        cardEnrollReqVo.setTncStatus("ACCEPTED");
        cardEnrollReqVo.setVirtualCardNo(presenter.bankCardVerifyReq.getVirtualCardNo());
        AppUtil.getAppContext();
        cardEnrollReqVo.setDeviceName(DeviceIdentifier.getDeviceName());

        // presenter.location stays "" until LocationFetchListener delivers a fix, so an enroll
        // sent before that carries an empty location.
        cardEnrollReqVo.setExtensiveDeviceLocation(presenter.location);
        cardEnrollReqVo.setCaptureMethod("manual");
        cardEnrollReqVo.setDeviceNumber(BankUtils.getPhoneLast4(presenter.view.getContext()));
        cardEnrollReqVo.setFullDeviceNumber(BankUtils.getPhoneNumber(presenter.view.getContext()));
        //SIM numbers
        cardEnrollReqVo.setDeviceSIMNumber(BankUtils.getDoubleSimType());

        cardEnrollReqVo.setMobileNo(presenter.bankCardVerifyReq.getPhoneNo());
        cardEnrollReqVo.setIssuerId(presenter.bankCardVerifyReq.getIssuerId());

        cardEnrollReqVo.setPhoneNumberScore(phoneNumberScore);

        CardedEnrollRequest cardedEnrollRequest = new CardedEnrollRequest(cardEnrollReqVo);
        // The listener is created lazily and then reused; presenter.new is required because
        // CardEnrollListener is an inner class bound to this presenter.
        if (presenter.cardEnrollListener == null) {
            presenter.cardEnrollListener = presenter.new CardEnrollListener();
        }
        LogUtil.w("CupNfcDeviceLoadingImpl", "send cardEnroll req");
        RequestDispatcher.getInstance(presenter.view.getContext()).execute(cardedEnrollRequest, presenter.cardEnrollListener);
    }
}
