/*
 * Fetches the pay channel list and turns the network listener's outcomes into RechargeCallback
 * calls. Returned data goes to onChoose or onSelect, and each failure goes to onConfirm. A null
 * request is answered at once with code 10001 and a localized message, with no network call.
 * Otherwise the request is wrapped in an auth transaction, and a successful auth makes the whole
 * call again with the same arguments.
 */
package com.nearme.wallet.bus.present;

import android.app.Activity;

import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.PayChannelReq;
import com.nearme.nfc.domain.transit.rsp.PayChannelRsp;
import com.nearme.wallet.bus.net.PayChannelRequest;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.entrance.callback.RechargeCallback;

public final class PayChannelApi {
    public static void getPayChannel(final Activity av, final PayChannelReq req, final RechargeCallback<PayChannelRsp, PayChannelRsp, Object, Object, Object, Object> callback) {
        if (req == null) {
            callback.onConfirm(10001, AppUtil.getAppContext().getResources().getString(R.string.alipay_result_code_4001));
            return;
        }
        BusLogger.logEvent("EVENT_", "getPayChannel");
        AuthTransactionListener<PayChannelRsp> listener = new AuthTransactionListener<PayChannelRsp>() {
            @Override
            public final void onAuthResult(boolean success) {
                BusLogger.logEvent("EVENT_", "getPayChannel onAuthResult,result : " + success);
                if (success) {
                    // The retry re-enters this method, so it builds a fresh listener and request.
                    // When auth fails, nothing is sent to the callback.
                    getPayChannel(av, req, callback);
                }
            }

            @Override
            public final void onSuccess(int i, PayChannelRsp payChannelRsp) {
                PayChannelRsp dataSuccess = payChannelRsp;
                BusLogger.logEvent("EVENT_", "getPayChannel onSuccess");
                // The success response is the first of three onChoose arguments, and the other two
                // are null. The response from onDataReceived below goes to onSelect instead.
                callback.onChoose(dataSuccess, null, null);
            }

            @Override
            public final void onDataReceived(PayChannelRsp payChannelRsp) {
                PayChannelRsp dataSuccess = payChannelRsp;
                BusLogger.logEvent("EVENT_", "getPayChannel doInbackground");
                callback.onSelect(dataSuccess);
            }

            @Override
            public final void onFailureDispatch(int errorCode, Object obj) {
                BusLogger.logEvent("EVENT_", "getPayChannel onResponseFail");
                callback.onConfirm(Integer.valueOf(errorCode), obj);
            }

            @Override
            public final void onFailure(int errorCode, String failureMsg) {
                BusLogger.logEvent("EVENT_", "getPayChannel onNetError");
                callback.onConfirm(Integer.valueOf(errorCode), failureMsg);
            }

            @Override
            public final void onFailureUI(boolean launchIntent, int errorCode, Object obj, String msg) {
                BusLogger.logEvent("EVENT_", "getPayChannel onException");
                // With launchIntent true the callback gets the error code and message. Otherwise
                // it gets Boolean false and the raw object, and the code and message are not
                // passed on.
                if (launchIntent) {
                    callback.onConfirm(Integer.valueOf(errorCode), msg);
                } else {
                    callback.onConfirm(Boolean.valueOf(launchIntent), obj);
                }
            }
        };
        PayChannelRequest payChannelRequest = new PayChannelRequest(req, listener);
        // The dispatcher instance is fetched with the app context before the static execute, and
        // its return value is not used. The response callback comes from the request itself.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(payChannelRequest), payChannelRequest.getPayChannelRspCallBack());
    }
}
