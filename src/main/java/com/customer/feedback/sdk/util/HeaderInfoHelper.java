package com.customer.feedback.sdk.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The headers every feedback request carries: the app code the feedback belongs to and the
 * device, app and language it comes from.
 */
public class HeaderInfoHelper {
    private static volatile String sAppCode = "";
    private static volatile String sOpenId = "";

    public static void setAppCode(String appCode) {
        sAppCode = appCode == null ? "" : appCode;
    }

    public static String getAppCode(Context context) {
        return sAppCode;
    }

    public static void setOpenId(String openId) {
        sOpenId = openId == null ? "" : openId;
    }

    /** withIds adds the device's open id (when known). */
    public static Map<String, String> getHeader(Context context, boolean withIds) {
        Map<String, String> header = new HashMap<>();
        header.put("appCode", sAppCode);
        header.put("model", Build.MODEL == null ? "" : Build.MODEL);
        header.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        header.put("romVersion", String.valueOf(Utils.getVersionNum()));
        header.put("language", Locale.getDefault().toLanguageTag());
        header.put("packageName", context.getPackageName());
        if (withIds && !sOpenId.isEmpty()) {
            header.put("openId", sOpenId);
        }
        return header;
    }
}
