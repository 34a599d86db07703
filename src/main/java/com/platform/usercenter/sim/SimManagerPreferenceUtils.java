package com.platform.usercenter.sim;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SIM helpers' own preferences: the detected chip platform, so it is detected only once.
 */
final class SimManagerPreferenceUtils {
    /** Stored under {@link #SP_NAME_MOBILE_PLATFORM}; 0 means not detected yet. */
    public static final int STATISTICS_PLATFORM_MTK = 1;
    public static final int STATISTICS_PLATFORM_QUALCOMM = 2;

    private static final String SP_NAME_SUFFIX = "uc_doublesim_preference";
    private static final String SP_NAME_MOBILE_PLATFORM = "sp_name_mobile_platform";

    private SimManagerPreferenceUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + SP_NAME_SUFFIX, Context.MODE_PRIVATE);
    }

    public static void setMobileFlatForm(Context context, int platform) {
        preferences(context).edit().putInt(SP_NAME_MOBILE_PLATFORM, platform).apply();
    }

    public static int getMobileFlatForm(Context context) {
        return preferences(context).getInt(SP_NAME_MOBILE_PLATFORM, 0);
    }
}
