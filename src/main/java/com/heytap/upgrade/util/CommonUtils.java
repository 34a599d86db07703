/*
 * Holds the application context and answers what the upgrade check needs to know: product code,
 * version, region, language, network state and debug switches. It also works out the files of a
 * download, all placed in one folder and named after the package. A stored patch url decides
 * whether the patch or the whole apk is the file being downloaded. It also computes MD5 hex
 * digests of bytes and files. init must run before getContext or isWifiConnected can return a
 * context-based answer.
 */
package com.heytap.upgrade.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Context, device and file helpers of the upgrade SDK: where the new version is downloaded
 * (whole apk, patch, apk rebuilt from the patch) and what the device is.
 */
public final class CommonUtils {
    /**
     * Set by init to the application context; until init runs, getContext returns null and
     * isWifiConnected returns false.
     */
    private static volatile Context sContext;

    private CommonUtils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Prefix of the SDK's preference keys. */
    public static String getKeyPrefix(Context context) {
        return getPackageName(context);
    }

    /** The app's product code at the upgrade server (manifest meta-data "upgrade_product_code", else the package name). */
    public static String getProductCode(Context context) {
        // A meta-data value that is not a string, such as a number, is turned into its text form
        // by String.valueOf.
        Object code = MetaDataReader.getMetaData(context, "upgrade_product_code");
        return code == null ? getPackageName(context) : String.valueOf(code);
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            // Any failure to read the package info gives "0" instead of an exception.
            return "0";
        }
    }

    public static String getRegion(Context context) {
        // Reads the system property named by EncodedStrings through reflection, with an empty
        // default.
        Object region = ReflectUtils.invokeStaticMethod(ReflectUtils.loadClass("android.os.SystemProperties"), "get",
                new Class[]{String.class, String.class}, new Object[]{EncodedStrings.getRegionProperty(), ""});
        // An empty or missing property falls back to the default locale's country.
        return region == null || TextUtils.isEmpty(region.toString()) ? Locale.getDefault().getCountry() : region.toString();
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static boolean isDebug() {
        return DebugConfig.enabled;
    }

    public static boolean isDebugMode() {
        // Debug mode needs the switch on and a level above zero, for example level 0 gives false
        // even when enabled.
        return DebugConfig.enabled && DebugConfig.level > 0;
    }

    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        Context context = sContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only an active and connected Wi-Fi network counts; mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Hex MD5 of the bytes. */
    public static String digest(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string, not null, when MD5 is unavailable, so callers compare
            // against a string either way.
            return "";
        }
    }

    public static String getFileMd5(File file) {
        if (file == null || !file.exists()) {
            // A null or missing file gives an empty string, as does a read error.
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The file is read in 16 KB chunks, so a large apk never has to fit in memory.
            byte[] buffer = new byte[16384];
            int count;
            while ((count = in.read(buffer)) != -1) {
                md5.update(buffer, 0, count);
            }
            return hex(md5.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two lowercase hex digits per byte, negative bytes included: 10 becomes "0a" and -1
            // becomes "ff", so the 16-byte MD5 becomes 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The folder the new version is downloaded to (the one the app gave startCheck, else the app's files). */
    public static String getDownloadDir(Context context) {
        String dir = UpgradePrefs.getAppDir(context);
        if (TextUtils.isEmpty(dir)) {
            // With no stored folder, downloads go to an "upgrade" folder inside the app's private
            // files directory.
            dir = new File(context.getFilesDir(), "upgrade").getAbsolutePath();
        }
        return dir;
    }

    public static String getApkFilePath(Context context) {
        // For package com.example.app this gives <dir>/com.example.app.apk; the other paths differ
        // only in suffix.
        return getDownloadDir(context) + File.separator + getPackageName(context) + ".apk";
    }

    public static String getPatchFilePath(Context context) {
        return getDownloadDir(context) + File.separator + getPackageName(context) + ".patch";
    }

    public static String getPatchedApkPath(Context context) {
        return getDownloadDir(context) + File.separator + getPackageName(context) + ".patched.apk";
    }

    public static String getTmpFilePath(Context context) {
        return getDownloadDir(context) + File.separator + getPackageName(context) + ".tmp";
    }

    /** Whether the new version comes as a patch (the server gave a patch url). */
    public static boolean isPatchDownload(Context context) {
        return !TextUtils.isEmpty(UpgradePrefs.getPatchFileUrl(context));
    }

    /** Path of the downloaded file: the patch or the whole apk. */
    public static String getDownloadFilePath(Context context) {
        return isPatchDownload(context) ? getPatchFilePath(context) : getApkFilePath(context);
    }

    public static boolean hasDownloadFile(Context context) {
        // Checks only that the file exists; a partly downloaded file also counts.
        return new File(getDownloadFilePath(context)).exists();
    }
}
