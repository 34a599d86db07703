package com.nearme.wallet.bus.present;

import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.PayAmountReq;
import com.nearme.nfc.domain.transit.req.RechargeAmount;
import com.nearme.nfc.domain.transit.req.RechargeReq;
import com.nearme.nfc.domain.transit.rsp.RechargeAmountListRsp;
import com.nearme.nfc.domain.transit.rsp.RechargeRsp;
import com.nearme.wallet.bus.net.RechargeRequest;
import com.nearme.wallet.bus.net.ReqGetPayAmountListRequest;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.entrance.callback.RechargeCallback;
import com.nearme.wallet.request.RechargeProtocol;

/**
 * Transit-card top-up orders: the amount tiers a card offers, and the order that a recharge,
 * an opening or a migration is paid and run under.
 */
public final class RechargePresenter {

    private RechargePresenter() {
    }

    public static void queryPayAmountList(PayAmountReq payAmountReq, AuthTransactionListener<RechargeAmountListRsp> listener) {
        ReqGetPayAmountListRequest request = new ReqGetPayAmountListRequest(payAmountReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    /**
     * Creates the order; the amount it was built from is given with it.
     */
    public static void submitRecharge(RechargeAmount rechargeAmount, RechargeReq rechargeReq, AuthTransactionListener<RechargeRsp> listener) {
        RechargeRequest request = new RechargeRequest(rechargeReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRechargeCallback());
    }

    /**
     * Creates the order for the given parameters. The callback gets the order (RechargeRsp) in
     * onChoose, an error code and message in onConfirm, and "CANCEL_LOGIN" in onSelect when the
     * sign-in that the server asked for did not happen. With retryAfterSignIn, a sign-in that
     * succeeds sends the order again.
     */
    public static void recharge(final RechargeAmount rechargeAmount, final RechargeProtocol.RechargeParam param,
                                final boolean retryAfterSignIn, final RechargeCallback callback) {
        BusLogger.logEvent("Wallet_001001 006 302", "start");
        submitRecharge(rechargeAmount, new RechargeReq(param), new AuthTransactionListener<RechargeRsp>() {
            @Override
            protected void onSuccess(int code, RechargeRsp result) {
                callback.onChoose(result, null, null);
            }

            @Override
            protected void onFailure(int code, String msg) {
                callback.onConfirm(code, msg);
            }

            @Override
            protected void onFailureUI(boolean success, int statusCode, Object rawData, String msg) {
                callback.onConfirm(statusCode, msg);
            }

            @Override
            protected void onFailureDispatch(int code, Object result) {
                callback.onConfirm(code, String.valueOf(result));
            }

            @Override
            protected void onAuthResult(boolean success) {
                if (success && retryAfterSignIn) {
                    recharge(rechargeAmount, param, true, callback);
                } else if (!success) {
                    callback.onSelect("CANCEL_LOGIN");
                }
            }
        });
    }
}
