/*
 * Both methods ask PackageManager for the package's info with flags 0. A null context or empty
 * name short-circuits to false or 0, and NameNotFoundException stands for a missing package.
 */
package com.heytap.mcssdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/** Installed-package checks for the push service app. */
public final class PackageUtil {
    private PackageUtil() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 are enough, since only whether the lookup throws matters here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The installed versionCode, or 0 when the package is missing. */
    public static int getVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }
        try {
            // A missing package and a versionCode of 0 both give 0, so a caller comparing against
            // a minimum treats them alike.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
