package com.heytap.uccreditlib.web;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account-region answers the credits pages ask for through the JS bridge.
 */
public final class JsCommData {

    private JsCommData() {
    }

    /** {"isSupport": whether the account service is offered in the device's region}. */
    public static JSONObject isSupportAccountCountry() {
        JSONObject json = new JSONObject();
        Context context = BaseApp.mContext;
        try {
            json.put("isSupport", context != null && AccountAgent.isSupportAccountCountry(context));
        } catch (JSONException e) {
            UCLogUtil.e(e.toString());
        }
        return json;
    }

    /** {"country": the account's region}, or null when it is not known. */
    public static JSONObject getCountryAndRouter() {
        Context context = BaseApp.mContext;
        if (context == null) {
            return null;
        }
        String country = AccountAgent.reqAccountCountry(context);
        if (TextUtils.isEmpty(country)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("country", country);
        } catch (JSONException e) {
            UCLogUtil.e(e.toString());
            return null;
        }
        return json;
    }
}
