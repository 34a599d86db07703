/*
 * Keeps a few device facts, the detected chip platform code and a dual-SIM flag, in one private
 * SharedPreferences file, and offers typed get/set helpers over that file. Every helper reopens
 * the same file through getSharedPreferences, so all keys share it. Every setter writes with
 * commit before returning.
 */
package com.nearme.telephonemanager.sim;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 内部统计专用sharepreference
 */
class SimManagerPreferenceUtils {
    /**
     * Appended straight to the package name with no separator, so a package "com.example" gives
     * the file name "com.exampledoublesim_preference".
     */
    private static final String SP_NAME_SUFFIX = "doublesim_preference";
    public static final String SP_NAME_MOBILE_PLATFORM = "sp_name_mobile_platform";
    public static final String SP_NAME_MOBILE_IS_DOUBLE_SIM = "sp_name_is_double_sim";
    /**
     * Platform codes stored under SP_NAME_MOBILE_PLATFORM and compared by
     * SystemInfoHelper.getPlatForm. Neither field is final.
     */
    public static int STATISTICS_PLATFORM_MTK = 1;
    public static int STATISTICS_PLATFORM_QUALCOMM = 2;

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + SP_NAME_SUFFIX, Context.MODE_PRIVATE);
    }

    /**
     * 设置手机平台
     *
     * @param context
     * @param state
     */
    public static void setMobileFlatForm(Context context, int state) {
        setInt(context, SP_NAME_MOBILE_PLATFORM, state);
    }

    /**
     * 获取手机平台
     *
     * @param context
     * @return
     */
    public static int getMobileFlatForm(Context context) {
        // Yields 0 when no platform has been stored yet; getPlatForm treats that as "not
        // detected".
        return getInt(context, SP_NAME_MOBILE_PLATFORM);
    }

    /**
     * 设置手机是否双卡
     *
     * @param context
     * @param mobileState
     */
    public static void setIsDoubleSim(Context context, boolean mobileState) {
        setBoolean(context, SP_NAME_MOBILE_IS_DOUBLE_SIM, mobileState);
    }

    /**
     * 获取手机是否双卡
     *
     * @param context
     * @return
     */
    public static boolean isDoubleSim(Context context) {
        // Returns false until setIsDoubleSim has stored a value.
        return getBoolean(context, SP_NAME_MOBILE_IS_DOUBLE_SIM, false);
    }


    public static void setBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and blocks the caller until the file is written; its boolean
        // success result is discarded here and in the other setters.
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, the same value as an explicitly stored 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0l);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }
}
