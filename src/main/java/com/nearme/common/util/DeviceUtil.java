/*
 * Collects device facts: the device id, brand checks delegated to BrandUtils, build strings from
 * Build, Wi-Fi SSID and BSSID, and cache folders. Id and Wi-Fi lookups catch every Throwable and
 * return "" or null, so a missing service or permission never reaches the caller as an exception.
 * getIndividualCacheDirectory builds on getCacheDirectory and prefers external storage.
 */
package com.nearme.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * Device facts for request headers and stats: IMEI, brand, ROM, Wi-Fi and cache folders.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The device id, or "" where the platform or the permissions give none.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Any failure, including a SecurityException when the phone-state permission is missing,
        // returns "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getBrand(Context context) {
        return BrandUtils.getPhoneBrand(context);
    }

    /**
     * The same lookup as getBrand, using the application context so no Context argument is needed.
     */
    public static String getPhoneBrand() {
        return BrandUtils.getPhoneBrand(AppUtil.getAppContext());
    }

    public static boolean isOOBrand() {
        return BrandUtils.isOOBrand();
    }

    public static boolean isOPBrand() {
        return BrandUtils.isOPBrand(AppUtil.getAppContext());
    }

    public static String getRomName() {
        return Build.DISPLAY;
    }

    public static String getMobileRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getOSName() {
        return Build.VERSION.RELEASE;
    }

    public static int getOSIntVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Uses the application context for the Wi-Fi service. A failure or a missing manager gives
     * null, which the callers below turn into "".
     */
    private static WifiInfo wifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getBSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /**
     * The app's external cache folder when preferred and mounted, else its internal cache folder.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = null;
        // External storage is tried only when the caller prefers it and the state is
        // MEDIA_MOUNTED.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null, and in that case the internal cache folder is used.
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * A named folder under the cache folder, created when missing.
     */
    public static File getIndividualCacheDirectory(Context context, String cacheName) {
        // Builds on the external-preferred cache folder, so the subfolder moves to internal
        // storage when external storage is unavailable.
        File dir = new File(getCacheDirectory(context, true), cacheName);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        return dir;
    }
}
