package com.heytap.msp.sdk.base.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The business number of this SDK build and its switches: statistics on, compatibility checks
 * through the MSP servers off (calls go to the MSP app whenever it is there).
 */
public class BizNoProvider {
    private static final String BIZ_NO = "1000002";

    private BizNoProvider() {
    }

    public static String getBizNo() {
        return BIZ_NO;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isCompatibleEnabled() {
        return false;
    }

    public static boolean needCompatibleCheck() {
        return false;
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
