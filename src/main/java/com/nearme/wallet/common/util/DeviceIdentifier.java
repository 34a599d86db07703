/*
 * Collects device, app and network facts from Build, secure settings, the package manager, the
 * telephony and connectivity services and the network interfaces. SIM and MAC values are delegated
 * to UCDeviceInfoUtil, which turns missing values and failures into "". getAndroidId,
 * getAppVersion, getOperator and getIpAddress also fall back to "" instead of throwing.
 * getNetworkType uses "NONE" when there is no connection. getModel and getDeviceModel both return
 * Build.MODEL.
 */
package com.nearme.wallet.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and app facts that card enrolment, the TSM and web pages send with their requests.
 */
public final class DeviceIdentifier {

    /**
     * Only static members; the class is never instantiated.
     */
    private DeviceIdentifier() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The board (PCBA) serial, where the system lets the app read it. */
    @SuppressLint("HardwareIds")
    public static String getPcba() {
        return Build.SERIAL;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, so null is turned into "" and callers can concatenate the
        // result without a check.
        return id == null ? "" : id;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a lookup failure of this app's own package is caught; it gives "".
            return "";
        }
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the current orientation's pixel size, so a 1080 by 2400 screen gives "1080*2400" in
        // portrait and "2400*1080" in landscape.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getImsi(Context context) {
        return UCDeviceInfoUtil.getImsi(context);
    }

    public static String getIccid(Context context) {
        // Reads SIM slot 0 only; a phone with a single SIM in slot 1 gives "".
        return UCDeviceInfoUtil.getIccid(context, 0);
    }

    public static String getMacAddress(Context context) {
        return UCDeviceInfoUtil.getMacAddress(context);
    }

    public static String getOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator name both end as "".
        String name = telephony == null ? null : telephony.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** "WIFI", "MOBILE" or "NONE". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is active but not connected also counts as "NONE". Any connected type
        // other than Wi-Fi, such as ethernet, is reported as "MOBILE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** The first non-loopback IPv4 address of the device. */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the system lists them. IPv6 and
            // loopback addresses are skipped, and the first match wins. A null interface
            // enumeration makes Collections.list throw, and the catch turns that into "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        return "";
    }
}
