/*
 * Turns two asynchronous wallet operations into blocking calls: creating a recharge order and
 * fetching card details from the server. Each method starts its request with a callback that
 * records the outcome and counts down a one-shot latch. It then waits on the calling thread for up
 * to 40 seconds. Whatever the holder object contains when the wait ends is returned, even if the
 * request is still running.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.CardDetailReq;
import com.nearme.nfc.domain.transit.req.RechargeAmount;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.nfc.domain.transit.rsp.RechargeRsp;
import com.nearme.wallet.bus.net.ReqGetCardDetailRequest;
import com.nearme.wallet.bus.present.RechargePresenter;
import com.nearme.wallet.entrance.callback.RechargeCallback;
import com.nearme.wallet.request.RechargeProtocol;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TransitCardHelper {

    public static String createRechargeOrder(String aid, String orderNo) {
        // A missing aid or order number returns null without contacting the presenter.
        if(aid == null || orderNo == null) {
            return null;
        }
        // The final holder lets the anonymous callback, which may run on another thread, publish
        // the order number back to this method.
        final RechargeRsp rsp = new RechargeRsp();
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            String cplc = NfcHelper.getCplc();
            RechargeProtocol.RechargeParam p =
                  new RechargeProtocol.RechargeParam(aid, cplc, 1 , "WECHAT", 0, 0, orderNo, "", 0, 0, 0, 0, 0, null);
            RechargeAmount recharge = new RechargeAmount(p);
            RechargePresenter.recharge(recharge, p, false, new RechargeCallback(){

                @Override
                public void onChoose(Object info1, Object info2, Object info3) {
                    RechargeRsp r = (RechargeRsp)info1;
                    if(r != null){
                        rsp.setOrderNo(r.getOrderNo());
                    }
                    latch.countDown();
                }

                @Override
                public void onSelect(Object info1) {

                }

                @Override
                public void onConfirm(Object info1, Object info2) {
                    latch.countDown();
                }
            });
            // The boolean from await is ignored, so a timeout simply falls through to return the
            // order number seen so far.
            latch.await(40000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is null after a timeout, after an exception, or when onConfirm ended the
        // wait.
        return rsp.getOrderNo();
    }

    public static ReturnResult.ReurnDataResult<CardDetailRsp> queryCardDetail(String cardID) {
        String cplc = NfcHelper.getCplc();
        final ReturnResult.ReurnDataResult<CardDetailRsp> result = new ReturnResult.ReurnDataResult<>();
        // An empty CPLC or card id fails fast with 10001, and no request is sent.
        if(TextUtils.isEmpty(cplc) || TextUtils.isEmpty(cardID)){
            result.setResultCode(10001);
            return result;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        AuthTransactionListener listener = new AuthTransactionListener() {
            @Override
            public void onAuthResult(boolean passed) {
            }

            @Override
            public void onSuccess(int i, Object o) {
                CardDetailRsp rsp = (CardDetailRsp) o;
                result.setData(rsp);
                result.setResultCode(0);
                latch.countDown();
            }

            @Override
            public void onFailureUI(boolean isTokenError, int code, Object data, String msg) {
                result.setResultCode(10099);
                latch.countDown();
            }

            @Override
            public void onFailureDispatch(int type, Object data) {
                result.setResultCode(10082);
                latch.countDown();
            }

            @Override
            public void onFailure(int netErrorCode, String errorExtra) {
                result.setResultCode(10082);
                latch.countDown();
            }
        };

        // 10081 is preset so that a 40-second timeout with no callback comes back as 10081.
        result.setResultCode(10081);
        CardDetailReq req = new CardDetailReq(cplc, cardID);
        ReqGetCardDetailRequest request = new ReqGetCardDetailRequest(req, listener);
        // The instance returned here is discarded. The call is made before the static execute, so
        // the dispatcher has been obtained with the application context first.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());

        try {
            // Interruption is caught and logged, and the result is returned in whatever state the
            // callback left it.
            latch.await(40000L, TimeUnit.MILLISECONDS);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
