package com.platform.usercenter.common.security;

import android.content.Context;

import com.platform.usercenter.common.util.UCHeaderHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The second version of the usercenter headers: X-Sys, X-App, X-Device, and X-Protocol with
 * the wrapped key and session ticket.
 */
public class UCHeaderHelperV2 {
    private UCHeaderHelperV2() {
    }

    public static Map<String, String> buildHeader(Context context, UCDefaultBizHeader biz) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Sys", UCHeaderHelper.createExtSystem(context, true));
        headers.put("X-App", UCHeaderHelper.createExtApp(context));
        headers.put("X-Device", UCHeaderHelper.createExtMobile(context, true));
        if (biz != null) {
            headers.put("X-BusinessSystem", biz.appPackage);
        }
        return headers;
    }

    /** The X-Protocol header: the RSA-wrapped key and the session ticket as JSON. */
    public static class HeaderXProtocol {
        public static String buildHeader(Context context, String rsaKey, String ticket) {
            JSONObject json = new JSONObject();
            try {
                json.put("key", rsaKey == null ? "" : rsaKey);
                json.put("ticket", ticket == null ? "" : ticket);
            } catch (JSONException e) {
                return "";
            }
            return json.toString();
        }
    }
}
