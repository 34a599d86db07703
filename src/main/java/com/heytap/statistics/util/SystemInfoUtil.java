/*
 * Reads the device brand from Build.BRAND and the region from a system property fetched by
 * reflection on android.os.SystemProperties. getRegion goes through getSystemProperty and falls
 * back to the default locale's country when the property is empty.
 */
package com.heytap.statistics.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Brand, region and system properties of the device.
 */
public final class SystemInfoUtil {
    private SystemInfoUtil() {
    }

    public static boolean isBrandO() {
        // The match ignores case, so the brand counts however it is capitalised.
        return ConstantsUtil.BRAND_O.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandR() {
        return ConstantsUtil.BRAND_R.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandOne(Context context) {
        return ConstantsUtil.BRAND_ONE.equalsIgnoreCase(Build.BRAND);
    }

    /** The region the system is set to (its region property, else the locale's country). */
    public static String getRegion(Context context) {
        String region = getSystemProperty(ConstantsUtil.REGION_PROPERTIES, "");
        if (TextUtils.isEmpty(region)) {
            // Example: the property is unset and the locale country is "de", so the result is
            // "DE".
            region = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing the same whatever the device language is.
        return region.toUpperCase(Locale.US);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        // Any failure of the reflective lookup or call yields defaultValue, and so does a null
        // result.
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : value.toString();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
