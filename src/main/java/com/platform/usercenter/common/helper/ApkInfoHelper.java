/*
 * Reads package data through one private lookup, info, which returns null instead of throwing.
 * Each public method turns that null into a default: 0 for version codes, "" for names, and false
 * for presence, so callers need no null checks.
 */
package com.platform.usercenter.common.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Installed packages and their versions.
 */
public class ApkInfoHelper {
    private ApkInfoHelper() {
    }

    /**
     * RuntimeException is caught as well, so a failing package manager call is treated like a
     * package that is not installed.
     */
    private static PackageInfo info(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = info(context, pkg);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Overloads without a package name look up the calling app's own package.
     */
    public static int getVersionCode(Context context) {
        return context == null ? 0 : getVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String pkg) {
        PackageInfo info = info(context, pkg);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName(Context context) {
        return context == null ? "" : getVersionName(context, context.getPackageName());
    }

    /** The app's version as "name_code". */
    public static String getAppFormatVersion(Context context) {
        // For example, name 1.2.0 and code 120 give "1.2.0_120". A null context gives "_0".
        return getVersionName(context) + "_" + getVersionCode(context);
    }

    public static boolean hasAPK(Context context, String pkg) {
        return info(context, pkg) != null;
    }

    public static boolean appExistByPkgName(Context context, String pkg) {
        return hasAPK(context, pkg);
    }
}
