package com.heytap.msp.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.heytap.msp.sdk.base.common.EnvConfig;
import com.heytap.msp.sdk.bean.CompatibleInfo;

import java.util.UUID;

/**
 * Facts the MSP SDK needs: whether the MSP app is installed, app versions, the device's brand,
 * and the device facts sent with a compatibility query.
 */
public class SdkUtil {
    /** The MSP app. */
    public static final String MSP_PACKAGE = "com.heytap.htms";

    private SdkUtil() {
    }

    public static void setEnv(int env) {
        EnvConfig.env = env;
    }

    public static boolean isInstallApp(Context context) {
        return getPackageInfo(context, MSP_PACKAGE) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name of the package, or "" when it is not installed. */
    public static String getAppVersionByPackageName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** A random id for this app install when the open id is not there. */
    public static String getApplicationAnonymousID() {
        return UUID.randomUUID().toString();
    }

    public static CompatibleInfo getCompatibleInfo(Context context) {
        CompatibleInfo info = new CompatibleInfo();
        info.setAppPackage(context == null ? "" : context.getPackageName());
        info.setMspVersion(getAppVersionByPackageName(context, MSP_PACKAGE));
        info.setBrand(Build.BRAND);
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        return info;
    }
}
