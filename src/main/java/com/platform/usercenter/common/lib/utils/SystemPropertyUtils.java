/*
 * Looks up SystemProperties.get(String, String) by reflection and returns its result. Any
 * throwable, such as the class or method being unavailable, yields the given default, and so does
 * a null result.
 */
package com.platform.usercenter.common.lib.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which apps reach only by reflection.
 */
public class SystemPropertyUtils {
    protected SystemPropertyUtils() {
    }

    public static String get(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * The single-argument form defaults to the empty string.
     */
    public static String get(String key) {
        return get(key, "");
    }
}
