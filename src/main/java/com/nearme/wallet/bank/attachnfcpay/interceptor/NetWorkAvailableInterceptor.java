/*
 * Lets the chain continue only when NetworkHelper reports a network for the chain's context.
 * Otherwise it answers with errorCode 9999, available false and a JSON message whose realErrorCode
 * is -1, carrying the network_unavailable_please_check text.
 */
package com.nearme.wallet.bank.attachnfcpay.interceptor;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.common.hepler.NetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetWorkAvailableInterceptor implements Interceptor<Context, TsmStatusResponse> {
    private static final String TAG = "NetWorkAvailableInterceptor";

    @Override
    public TsmStatusResponse intercept(Chain<Context, TsmStatusResponse> chain) {
        LogUtil.w(TAG, "intercept in");
        TsmStatusResponse response = new TsmStatusResponse();
        // The check uses the chain's context, while the message text comes from the application
        // context.
        if (NetworkHelper.isNetworkAvailable(chain.getContext())) {
            chain.getContext();
            response = chain.proceed();
        } else {
            response.available = false;
            response.errorCode = "9999";
            JSONObject json = new JSONObject();
            try {
                json.put("realErrorCode", "-1");
                json.put("errorMsg", AppUtil.getAppContext().getString(
                        R.string.network_unavailable_please_check));
            } catch (JSONException e) {
                LogUtil.w(TAG, "catch:" + e.toString());
            }
            // msg is set outside the try, so a failed put still yields a JSON string holding
            // whichever keys were added.
            response.msg = json.toString();
        }
        LogUtil.w(TAG, "intercept out:" + response.toString());
        return response;

    }

}
