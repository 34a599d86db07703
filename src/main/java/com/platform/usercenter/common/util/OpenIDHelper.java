/*
 * Reads the GUID, OUID and DUID from the open id SDK through BaseApp's context, turning null into
 * "". The ids are offered as X-Client-* headers or as a JSON object. AUID and APID are always ""
 * here, so they never appear as headers but do appear, empty, in the JSON. Neither public builder
 * uses its Context parameter; every id comes from BaseApp's context.
 */
package com.platform.usercenter.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.openid.sdk.HeytapIDSDK;
import com.platform.usercenter.common.lib.BaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's open ids (GUID, OUID, DUID from the open id SDK; AUID and APID where it gives
 * none), as request headers and as JSON for the pages.
 */
public class OpenIDHelper {
    private static final String HEADER_GUID = "X-Client-GUID";
    private static final String HEADER_OUID = "X-Client-OUID";
    private static final String HEADER_DUID = "X-Client-DUID";
    private static final String HEADER_AUID = "X-Client-AUID";
    private static final String HEADER_APID = "X-Client-APID";

    private OpenIDHelper() {
    }

    private static Context context() {
        return BaseApp.mContext;
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    public static String getGUID() {
        Context context = context();
        // When BaseApp's context is null the SDK is not called and "" comes back.
        return context == null ? "" : safe(HeytapIDSDK.getGUID(context));
    }

    public static String getOUID() {
        Context context = context();
        return context == null ? "" : safe(HeytapIDSDK.getOUID(context));
    }

    public static String getDUID() {
        Context context = context();
        return context == null ? "" : safe(HeytapIDSDK.getDUID(context));
    }

    /** The open id SDK gives no AUID here. */
    public static String getAUID() {
        return "";
    }

    /** The open id SDK gives no APID here. */
    public static String getAPID() {
        return "";
    }

    public static Map<String, String> getOpenIdHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        // put leaves out headers with empty values, so the map holds from zero to three entries.
        put(headers, HEADER_GUID, getGUID());
        put(headers, HEADER_OUID, getOUID());
        put(headers, HEADER_DUID, getDUID());
        put(headers, HEADER_AUID, getAUID());
        put(headers, HEADER_APID, getAPID());
        return headers;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public static String getOpenIDJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            // Unlike the header map, the JSON always has all five keys, with empty ones as "".
            json.put("GUID", getGUID());
            json.put("OUID", getOUID());
            json.put("DUID", getDUID());
            json.put("AUID", getAUID());
            json.put("APID", getAPID());
        } catch (JSONException e) {
            // the values are plain strings
        }
        return json.toString();
    }
}
