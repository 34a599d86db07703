/*
 * When AccountUtils.checkLogin fails, stops the chain with errorCode 9999, available false and a
 * JSON message holding realErrorCode 22117 and VendorServiceDelegate.loginPrompt. Otherwise it
 * returns the downstream response.
 */
package com.nearme.wallet.bank.attachnfcpay.interceptor;

import android.content.Context;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.attachnfcpay.vendor.VendorServiceDelegate;

import org.json.JSONObject;

public final class LoginStatusInterceptor implements Interceptor<Context, TsmStatusResponse> {
    private static final String TAG = "LoginStatusInterceptor";

    @Override
    public final TsmStatusResponse intercept(Chain<Context, TsmStatusResponse> chain) {
        LogUtil.w(TAG, "intercept in");
        TsmStatusResponse response = new TsmStatusResponse();
        if (!AccountUtils.checkLogin(AppUtil.getAppContext())) {
            JSONObject json = new JSONObject();
            try {
                json.put("realErrorCode", "22117");
                json.put("errorMsg", VendorServiceDelegate.loginPrompt);
                response.msg = json.toString();
                response.errorCode = "9999";
                response.available = false;
            } catch (Exception e) {
                // A failed put leaves msg and errorCode null, with available still false.
                LogUtil.w(TAG, "catch:" + e.toString());
            }
        } else {
            // Login state is restored before proceeding, so every interceptor later in the chain
            // runs after the restore.
            AccountUtils.restoreLoginState(AppUtil.getAppContext());
            chain.getContext();
            response = chain.proceed();
        }
        LogUtil.w(TAG, "intercept out:" + response.toString());
        return response;
    }
}
