package com.heytap.statistics.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The statistics SDK's settings (its own preference file).
 */
public final class PreferenceHandler {
    private static final String PREFS = "nearme_statistics_prefs";
    private static final String KEY_UPLOAD_TIME = "upload_time";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_APP_CODE = "app_code";

    private PreferenceHandler() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        Set<String> value = prefs(context).getStringSet(key, null);
        return value == null ? defValue : new HashSet<>(value);
    }

    public static void setStringSet(Context context, String key, Set<String> value) {
        prefs(context).edit().putStringSet(key, value).apply();
    }

    public static long getUploadTime(Context context) {
        return getLong(context, KEY_UPLOAD_TIME, 0L);
    }

    public static void setUploadTime(Context context) {
        setLong(context, KEY_UPLOAD_TIME, System.currentTimeMillis());
    }

    public static String getChannel(Context context) {
        return getString(context, KEY_CHANNEL, "_channel_default");
    }

    public static void setChannel(Context context, String channel) {
        setString(context, KEY_CHANNEL, channel);
    }

    public static int getAppCode(Context context) {
        return getInt(context, KEY_APP_CODE, Integer.MAX_VALUE);
    }
}
