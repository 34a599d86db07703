package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.util.PackageUtil;

/**
 * Where the system push service lives: the push app's package and the action its command
 * service answers. The newer package is preferred when both are installed.
 */
public final class McsService {
    public static final String PACKAGE_HEYTAP = "com.heytap.mcs";
    public static final String PACKAGE_COLOROS = "com.coloros.mcs";
    private static final String ACTION_SUFFIX = ".action.RECEIVE_MCS_MESSAGE";

    private McsService() {
    }

    public static String getMcsPackageName(Context context) {
        if (PackageUtil.isPackageInstalled(context, PACKAGE_HEYTAP)) {
            return PACKAGE_HEYTAP;
        }
        if (PackageUtil.isPackageInstalled(context, PACKAGE_COLOROS)) {
            return PACKAGE_COLOROS;
        }
        return PACKAGE_HEYTAP;
    }

    public static String getMcsAction(Context context) {
        return getMcsPackageName(context) + ACTION_SUFFIX;
    }

    /** Minimum push app version that accepts the commands used here. */
    public static boolean isSupported(Context context) {
        String pkg = getMcsPackageName(context);
        return PackageUtil.isPackageInstalled(context, pkg) && PackageUtil.getVersionCode(context, pkg) >= 1012;
    }
}
