/*
 * Static helpers that each wrap a transit request body in its own request class and run it through
 * RequestDispatcher inside an AuthResponseTransaction, with the response going to the caller's
 * listener. Two helpers check input first. getCardDetailWithCache returns silently when the aid or
 * cplc is empty. listUnfinishedOrders reports failure without sending anything when NFC is
 * unavailable or no account is logged in.
 */
package com.nearme.wallet.bus.present;

import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.CardDetailReq;
import com.nearme.nfc.domain.transit.req.CardNoReq;
import com.nearme.nfc.domain.transit.req.DeleteCardRefundDetailReq;
import com.nearme.nfc.domain.transit.req.GetOrderDetailReq;
import com.nearme.nfc.domain.transit.req.ListPaySucOrderReq;
import com.nearme.nfc.domain.transit.req.UserCouponReq;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.nfc.domain.transit.rsp.CardNoRsp;
import com.nearme.nfc.domain.transit.rsp.DeleteCardRefundDetailRsp;
import com.nearme.nfc.domain.transit.rsp.GetRechargeDetailRsp;
import com.nearme.nfc.domain.transit.rsp.ListPaySucOrderRsp;
import com.nearme.nfc.domain.transit.rsp.UserCouponsResp;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bus.net.DeletelRefundCardRequest;
import com.nearme.wallet.bus.net.ReqGetCardDetailCouponRequest;
import com.nearme.wallet.bus.net.ReqGetCardDetailRequest;
import com.nearme.wallet.bus.net.ReqGetCardNoRequest;
import com.nearme.wallet.bus.net.ReqGetRechargeDetailRequest;
import com.nearme.wallet.bus.net.ReqGetUnfinishOrderRequest;

public final class TransitCardRequests {

    public static void getCardDetail(final String aid, final String cplc, final AuthTransactionListener<CardDetailRsp> listener) {
        // Uses cacheType 0, which is outside the accepted range of 1 to 2, so the request keeps
        // its own cache setting. The type is 1.
        getCardDetailWithCache(aid, cplc, listener, 0, 1);
    }

    public static void getCardDetailWithCache(final String aid, final String cplc, final AuthTransactionListener<CardDetailRsp> listener,
                                              int cacheType, int type) {
        // Returns without calling the listener at all, so a caller waiting on it gets no result
        // when the aid or cplc is empty.
        if (TextUtils.isEmpty(cplc) || TextUtils.isEmpty(aid)) {
            return;
        }
        CardDetailReq cardDetailReq = new CardDetailReq(cplc, aid);
        ReqGetCardDetailRequest request = new
                ReqGetCardDetailRequest(cardDetailReq, listener);
        // Only 1 and 2 are passed on. For example, 0 or 3 leaves the request's cache type as it
        // was built.
        if (cacheType > 0 && cacheType < 3) {
            request.setCacheType(cacheType);
        }
        request.setType(type);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    public static void getCardNo(CardNoReq cardNoReq, UiTransactionListener<CardNoRsp> listener) {
        ReqGetCardNoRequest request = new ReqGetCardNoRequest(cardNoReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    public static void getRechargeDetail(GetOrderDetailReq rechargeDetailReq, AuthTransactionListener<GetRechargeDetailRsp> listener) {
        ReqGetRechargeDetailRequest request = new ReqGetRechargeDetailRequest(rechargeDetailReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    public static void listUnfinishedOrders(ListPaySucOrderReq listPaySucOrderReq,
                                            AsyncTransactionListener<ListPaySucOrderRsp> listener) {
        if (!DeviceFeatures.getInstance().isFeatureEnabled()) {
            // Both failures are reported synchronously on the caller's thread, before any request
            // is built. Code 10007 means the NFC feature is off and is checked first; 10006 means
            // no account is logged in.
            listener.onTransactionFailed(0, 0, 10007, "have no nfc feature");
            return;
        }
        if (!AccountUtils.isLoggedIn()) {
            listener.onTransactionFailed(0, 0, 10006, "have no token");
            return;
        }
        ReqGetUnfinishOrderRequest request = new ReqGetUnfinishOrderRequest(listPaySucOrderReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    public static void getCardCoupons(UserCouponReq userCouponReq, AsyncTransactionListener<UserCouponsResp> listener) {
        ReqGetCardDetailCouponRequest request = new ReqGetCardDetailCouponRequest(userCouponReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    public static void getDeleteRefundDetail(DeleteCardRefundDetailReq deleteCardRefundDetailReq, AuthTransactionListener<DeleteCardRefundDetailRsp> listener) {
        DeletelRefundCardRequest request = new DeletelRefundCardRequest(deleteCardRefundDetailReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }
}
