/*
 * Finds which market package is installed on the device, under a legacy name or an encoded current
 * name, and reads its version code. findMarketPackage prefers OLD_PACKAGE_NAME when both are
 * installed. getVersionCode tries the decoded name first and falls back to the old one only on
 * NameNotFoundException. The path arrays list link paths, and each one extends the one before.
 */
package com.fenrenia.oaps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class MarketPackageHelper {
    private static final String OLD_PACKAGE_NAME = "com.heytap.market";
    private static final String PACKAGE_NAME = "Y29tLm9wcG8ubWFya2V0";
    /**
     * predownPaths is basePaths plus /predown, and webPaths is predownPaths plus /web.
     */
    public static final String[] basePaths = {"/dt", "/dtd", "/search", "/searchd", "/home"};
    public static final String[] predownPaths = {"/dt", "/dtd", "/search", "/searchd", "/home", "/predown"};
    public static final String[] webPaths = {"/dt", "/dtd", "/search", "/searchd", "/home", "/predown", "/web"};

    /**
     * Returns 0 when neither package is found or a lookup fails, so callers read 0 as not
     * installed.
     */
    private static int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Base64Decoder.decodeBase64(PACKAGE_NAME), 0);
            version = packageInfo != null ? packageInfo.versionCode : 0;
        } catch (Exception e) {
            // Any other exception skips the fallback and leaves version at 0.
            if (e instanceof PackageManager.NameNotFoundException) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(OLD_PACKAGE_NAME, 0);
                    version = packageInfo != null ? packageInfo.versionCode : 0;
                } catch (Exception e1) {
                }
            }
        }
        return version;
    }

    public static boolean isVersionAtLeast(Context context, int versionCode) {
        int savedVersion = getVersionCode(context);
        // A missing market always gives false, even for a versionCode of 0. For example, installed
        // 500 against a required 400 gives true.
        if (savedVersion == 0) {
            return false;
        } else {
            return savedVersion >= versionCode;
        }
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        boolean result;
        try {
            // MATCH_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept
            // their data, so true does not prove the app can run.
            result = context.getPackageManager().getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES) != null;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static String findMarketPackage(Context context) {
        if (isPackageInstalled(context, OLD_PACKAGE_NAME)) {
            return OLD_PACKAGE_NAME;
        } else if (isPackageInstalled(context, Base64Decoder.decodeBase64(PACKAGE_NAME))) {
            return Base64Decoder.decodeBase64(PACKAGE_NAME);
        }
        return null;
    }
}
