/*
 * Static helpers that check whether a package is installed and open apps, URLs or a market page
 * through intents.
 */
package com.nearme.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class PackageHelper {
    private static String lastVersionCodeKey = "statisticLastVersionCode";
    private static String lastVersionNameKey = "statisticLastVersionName";

    /**
     * Scans the full installed-package list one by one; a null context or an empty name returns
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                String installedName = installedPackages.get(i).packageName;
                if (!TextUtils.isEmpty(installedName) && installedName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * context must not be null, and nothing happens when the package has no launch intent.
     * setFlags replaces any flags on the intent with FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launchApp(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntentForPackage != null) {
                launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntentForPackage);
            }
        }
    }

    /**
     * Opens url with a VIEW intent when any activity can handle it, otherwise falls back to
     * launching packageName.
     */
    public static void openUrlOrLaunch(Context context, String url, String packageName) {
        if (!TextUtils.isEmpty(url) && context != null) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            if (packageManager != null) {
                List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
                if (queryIntentActivities == null || queryIntentActivities.isEmpty()) {
                    launchApp(context, packageName);
                    return;
                }
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    public static void openMarketDetail(Context context, String str) {
        try {
            if (!(TextUtils.isEmpty(str) || context == null)) {
                Uri parse = Uri.parse("market://details?id=" + str);
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                if (!TextUtils.isEmpty(null)) {
                    intent.setPackage(null);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
