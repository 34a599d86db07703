/*
 * Keeps the upgrade state in one private SharedPreferences file, and every key built here is
 * prefixed with the app's package name. For example, package p gives the key p.new.version.code.
 * getPrefs creates the preferences from the application context on first use and caches them
 * statically, so later calls ignore the context they pass. Getters return defaults for missing
 * keys, and getUpgradeInfo gathers the stored values into an UpgradeInfo. Writes use commit, so
 * they run synchronously on the calling thread.
 */
package com.heytap.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.heytap.upgrade.model.UpgradeInfo;

public final class UpgradePrefs {
    private static SharedPreferences prefs;

    /**
     * Returns null only when nothing is cached yet and ctx or its application context is null.
     * Every caller dereferences the result, so the first call needs a usable context.
     */
    private static SharedPreferences getPrefs(Context ctx) {
        if (prefs == null) {
            if (ctx == null)
                return null;
            Context appCtx = ctx.getApplicationContext();
            if (appCtx == null)
                return null;
            // MODE_PRIVATE limits the file to this app. Using the application context keeps the
            // static field from holding a shorter-lived context.
            prefs = appCtx.getSharedPreferences("upgrade_pref", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void saveInt(Context ctx, String name, int value) {
        getPrefs(ctx).edit().putInt(name, value).commit();
    }

    private static int getInt(Context ctx, String name, int def) {
        return getPrefs(ctx).getInt(name, def);
    }

    public static void saveString(Context ctx, String name, String value) {
        // A null value is ignored rather than stored, so saving null keeps any earlier value; use
        // remove to clear a key.
        if (value == null)
            return;
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static String getString(Context ctx, String name, String def) {
        return getPrefs(ctx).getString(name, def);
    }

    public static void saveLong(Context ctx, String name, long value) {
        getPrefs(ctx).edit().putLong(name, value).commit();
    }

    /**
     * Missing keys read as 0, which getUpgradeInfo uses for unknown patch and APK sizes.
     */
    private static long getLong(Context ctx, String name) {
        return getPrefs(ctx).getLong(name, 0);
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }

    public static UpgradeInfo getUpgradeInfo(Context context) {
        UpgradeInfo info = new UpgradeInfo();
        // The flag defaults to 0 when no upgrade has been stored.
        info.upgradeFlag = getInt(context, CommonUtils.getPackageName(context) + ".new.upgrade.flag", 0);
        info.versionCode = getVersionCode(context);
        info.versionName = getString(context, CommonUtils.getPackageName(context) + ".new.version.name", "");
        info.apkUrl = getDownloadUrl(context);
        info.upgradeComment = getString(context, CommonUtils.getPackageName(context) + ".new.upgrade.comment", "");
        info.apkFileMD5 = getUpgradeFileMd5(context);
        info.patchSize = getLong(context, CommonUtils.getPackageName(context) + ".new.upgrade.patch.file.size");
        info.apkFileSize = getLong(context, CommonUtils.getPackageName(context) + ".new.upgrade.apk.file.size");
        info.patchUrl = getPatchFileUrl(context);
        info.patchMD5 = getPatchFileMd5(context);
        return info;
    }

    /**
     * The installed package's versionCode is the fallback, so the stored new code wins when
     * present. For example, installed 120 with stored 125 returns 125, and installed 120 with
     * nothing stored returns 120. A NameNotFoundException is printed and leaves the fallback at 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(CommonUtils.getPackageName(context), 0);
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return getInt(context, CommonUtils.getPackageName(context) + ".new.version.code", versionCode);
    }

    /**
     * get download url
     *
     * @param context context
     */
    public static String getDownloadUrl(Context context) {
        // Returns null, not an empty string, when no URL is stored; getUpgradeInfo copies that
        // null into apkUrl.
        return getString(context, CommonUtils.getPackageName(context) + ".new.download.url", null);
    }

    public static void saveDownloadStatus(Context context, String status) {
        UpgradePrefs.saveString(context, CommonUtils.getPackageName(context) + ".upgrade.download.status", status);
    }

    public static void removeDownloadStatus(Context context) {
        UpgradePrefs.remove(context, CommonUtils.getPackageName(context) + ".upgrade.download.status");
    }

    /**
     * Download size, file size and progress are stored as strings and default to the text "0", so
     * readers must parse them.
     */
    public static String getDownloadSize(Context context) {
        return getString(context, CommonUtils.getPackageName(context) + ".upgrade.download.size", "0");
    }

    public static void saveDownloadSize(Context ctx, String value) {
        UpgradePrefs.saveString(ctx, CommonUtils.getPackageName(ctx) + ".upgrade.download.size", value);
    }

    public static void removeDownloadSize(Context context) {
        UpgradePrefs.remove(context, CommonUtils.getPackageName(context) + ".upgrade.download.size");
    }

    public static String getDownloadFileSize(Context context) {
        return getString(context, CommonUtils.getPackageName(context) + ".upgrade.download.file.size", "0");
    }

    public static void removeDownloadFileSize(Context context) {
        UpgradePrefs.remove(context, CommonUtils.getPackageName(context) + ".upgrade.download.file.size");
    }

    public static String getDownloadProgress(Context context) {
        return getString(context, CommonUtils.getPackageName(context) + ".upgrade.download.progress", "0");
    }

    public static void saveDownloadProgress(Context ctx, String value) {
        UpgradePrefs.saveString(ctx, CommonUtils.getPackageName(ctx) + ".upgrade.download.progress", value);
    }

    public static void removeDownloadProgress(Context context) {
        UpgradePrefs.remove(context, CommonUtils.getPackageName(context) + ".upgrade.download.progress");
    }

    public static String getAppDir(Context context) {
        // Returns null when no directory is stored.
        return getString(context, CommonUtils.getPackageName(context) + ".upgrade.app.dir", null);
    }

    public static String getUpgradeFileMd5(Context context) {
        return getString(context, CommonUtils.getPackageName(context) + ".new.upgrade.filemd5", "");
    }

    public static String getPatchFileMd5(Context context) {
        return getString(context, CommonUtils.getPackageName(context) + ".new.upgrade.patch.filemd5", "");
    }

    public static String getPatchFileUrl(Context context) {
        return UpgradePrefs.getString(context, CommonUtils.getPackageName(context) + ".new.upgrade.patch.file.url", "");
    }

    /**
     * clear upgrade state
     */
    public static void clearUpgradeState(Context ctx){
        // All removals go through one editor and one commit, so the keys disappear together. The
        // flag, version name, download URL, comment and download size are kept. Because the
        // version code is removed, getVersionCode afterwards falls back to the installed version.
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        editor.remove(CommonUtils.getPackageName(ctx) + ".upgrade.download.file.size");
        editor.remove(CommonUtils.getPackageName(ctx) + ".upgrade.download.progress");
        editor.remove(CommonUtils.getPackageName(ctx) + ".upgrade.download.status");
        editor.remove(CommonUtils.getPackageName(ctx) + ".new.upgrade.filemd5");
        editor.remove(CommonUtils.getPackageName(ctx) + ".new.upgrade.apk.file.size");
        editor.remove(CommonUtils.getPackageName(ctx) + ".new.upgrade.patch.file.url");
        editor.remove(CommonUtils.getPackageName(ctx) + ".new.upgrade.patch.file.size");
        editor.remove(CommonUtils.getPackageName(ctx) + ".new.upgrade.patch.filemd5");
        editor.remove(CommonUtils.getPackageName(ctx) + ".new.version.code");
        editor.commit();
    }
}
