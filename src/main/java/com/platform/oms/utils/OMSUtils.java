package com.platform.oms.utils;

import android.content.Context;

import com.platform.usercenter.common.helper.NetInfoHelper;

import org.json.JSONObject;

/**
 * JSON field readers that give a default instead of throwing, and the network check of the
 * OAuth pages.
 */
public class OMSUtils {
    private OMSUtils() {
    }

    public static String getjsonString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static boolean getjsonBoolean(JSONObject json, String key) {
        return json != null && key != null && json.optBoolean(key, false);
    }

    public static long getjsonLong(JSONObject json, String key) {
        return json == null || key == null ? 0L : json.optLong(key, 0L);
    }

    public static boolean isConnectNet(Context context) {
        return NetInfoHelper.isConnectNet(context);
    }
}
