package com.nearme.common.lib.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties by reflection; any failure gives the default.
 */
public final class SystemPropertyUtils {

    private SystemPropertyUtils() {
    }

    public static String get(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            String value = (String) method.invoke(null, key, defaultValue);
            return value == null ? defaultValue : value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
