/*
 * Reports whether either of two fixed packages is installed by asking the PackageManager for its
 * info.
 */
package com.nearme.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the payment and chat apps the wallet hands over to are installed.
 */
public final class AppInstallUtils {
    private static final String WECHAT = "com.tencent.mm";
    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    private AppInstallUtils() {
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, WECHAT);
    }

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, ALIPAY);
    }

    private static boolean isInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a missing package, which maps to false;
        // any other exception is not caught and reaches the caller.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
