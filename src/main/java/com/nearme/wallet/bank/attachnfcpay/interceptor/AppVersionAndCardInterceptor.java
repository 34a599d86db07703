/*
 * Checks the remote pay status for this device's CPLC before letting the rest of the chain run. It
 * starts GetCplcTask, whose callback sends a TsmPayStatusRequest, then blocks on a latch that the
 * listener releases on success or failure. A failure that carries both a message and a code ends
 * the chain here with an unavailable response. Otherwise the downstream response is returned, with
 * the card count and the max-card flag taken from the status result when one arrived.
 */
package com.nearme.wallet.bank.attachnfcpay.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.TsmPayStatusRequest;
import com.nearme.wallet.qp.domain.rsp.PayStatusRsp;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppVersionAndCardInterceptor
        implements Interceptor<Context, TsmStatusResponse> {
    @Override
    public final TsmStatusResponse intercept(Chain<Context, TsmStatusResponse> chain) {
        LogUtil.w(TAG, "intercept in");
        // This is the result for the short-circuit and interrupt paths; it is replaced wholesale
        // when the chain proceeds.
        TsmStatusResponse response = new TsmStatusResponse();
        try {
            final Context context = chain.getContext();
            new GetCplcTask() {
                @Override
                public final void onCplcResult(String cplc) {
                    TsmPayStatusRequest req = new TsmPayStatusRequest();
                    req.setCplc(cplc);
                    RequestDispatcher.getInstance(context)
                            .execute(req, statusCallback);
                }
            }.start();
            // Blocks until one listener callback runs. Only InterruptedException is caught, so
            // other exceptions from starting the task or from the chain leave this method.
            latch.await();
            if (payStatus == null && !TextUtils.isEmpty(errorMsg) && !TextUtils.isEmpty(
                    errorCode)) {
                // Server code 22114 maps to errorCode 0002, and every other code maps to 9999. The
                // real code stays in the message: for example, 22114 gives errorCode 0002 and
                // realErrorCode 22114.
                if ("22114".equals(errorCode)) {
                    response.errorCode = "0002";
                } else {
                    response.errorCode = "9999";
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("realErrorCode", errorCode);
                    json.put("errorMsg", errorMsg);
                    response.msg = json.toString();
                } catch (JSONException e) {
                    LogUtil.w(TAG, "query pay status fail："
                            + errorCode + ":" + errorMsg + ":" + e.toString());
                    // This fallback text is built by concatenation for when the JSON object cannot
                    // be filled.
                    response.msg = "{\"realErrorCode\":"
                            + errorCode + ",\"errorMsg\":" + errorMsg + "}";
                }
                response.available = false;
                // On this path the card count of 0 replaces the -1 default.
                response.availableCardNumber = 0;
                response.maxCardNumReached = false;
            } else {
                chain.getContext();
                response = chain.proceed();
                // A run with no status object and empty error strings still proceeds. The card
                // fields then keep whatever the downstream response holds.
                if (payStatus != null) {
                    response.availableCardNumber = payStatus.getActiveCardNum();
                    response.maxCardNumReached = payStatus.getReachedMaxCardNum();
                }
            }
        } catch (InterruptedException e) {
            LogUtil.w(TAG, "catch:" + e.toString());
            response.errorCode = "9999";
            response.msg = "{\"realErrorCode\":\"-1\",\"errorMsg\":\""
                    + AppUtil.getAppContext().getString(R.string.network_unavailable_please_check)
                    + "\"}";
            response.available = false;
        }
        LogUtil.w(TAG, "intercept out:" + response.toString());
        return response;
    }

    private static final String TAG = "AppVersionAndCardInterceptor";
    CountDownLatch latch = new CountDownLatch(1);
    PayStatusRsp payStatus;
    String errorMsg = "";
    String errorCode = "";

    /**
     * This listener is created as a field initializer and used by the anonymous task. It writes
     * payStatus or the error strings before counting down, so those writes are visible once await
     * returns.
     */
    UiTransactionListener<PayStatusRsp> statusCallback =
            new UiTransactionListener<PayStatusRsp>() {
                @Override
                public void onTransactionSuccessUI(int transType, int respCode, Object extra,
                                                   PayStatusRsp result) {
                    super.onTransactionSuccessUI(transType, respCode, extra, result);
                    payStatus = result;
                    latch.countDown();
                }

                @Override
                public void onTransactionFailedUI(int transType, int respCode, Object extra,
                                                  Object result) {
                    super.onTransactionFailedUI(transType, respCode, extra, result);
                    if (result != null) {
                        String errorMsg = (String) result;
                        LogUtil.w(TAG, errorMsg);
                        // This code is the one intercept compares against 22114.
                        errorCode = String.valueOf(extra);
                        AppVersionAndCardInterceptor.this.errorMsg = errorMsg;
                    }
                    latch.countDown();
                }
            };

}
