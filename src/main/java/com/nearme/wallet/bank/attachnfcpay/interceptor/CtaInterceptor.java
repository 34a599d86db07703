/*
 * Stops the chain when AppUtil.isCtaPass reports false, answering with errorCode 9999, available
 * false and a JSON message whose realErrorCode is 10003 and whose errorMsg is the
 * not_agree_protocol string. Otherwise it returns the downstream response unchanged.
 */
package com.nearme.wallet.bank.attachnfcpay.interceptor;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bank.R;

import org.json.JSONObject;

public final class CtaInterceptor implements Interceptor<Context, TsmStatusResponse> {
    private static final String TAG = "CtaInterceptor";

    @Override
    public final TsmStatusResponse intercept(Chain<Context, TsmStatusResponse> chain) {
        LogUtil.w(TAG, "intercept in");
        TsmStatusResponse response = new TsmStatusResponse();
        if (!AppUtil.isCtaPass()) {
            JSONObject json = new JSONObject();
            try {
                json.put("realErrorCode", "10003");
                json.put("errorMsg", AppUtil.getAppContext().getString(
                        R.string.not_agree_protocol));
                response.msg = json.toString();
                response.errorCode = "9999";
                response.available = false;
            } catch (Exception e) {
                // If filling the JSON fails, msg and errorCode stay null and available keeps its
                // default of false.
                LogUtil.w(TAG, "catch:" + e.toString());
            }
        } else {
            chain.getContext();
            response = chain.proceed();
        }
        LogUtil.w(TAG, "intercept out:" + response.toString());
        return response;
    }
}
