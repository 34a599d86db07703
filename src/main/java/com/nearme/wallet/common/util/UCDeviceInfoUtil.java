/*
 * Gathers device facts: build and locale strings, NFC presence, free storage, battery level, SIM
 * and Wi-Fi identifiers, a hashed device id, two bits of a lock setting and the list of non-system
 * apps. Each telephony, subscription, MAC and hash method catches any Exception and falls back to
 * "", so a missing permission, a missing service or a null return never reaches the caller. The
 * shared helpers telephony and nonNull make that possible: a null manager shows up as a
 * NullPointerException inside the try. Battery level uses -1 for unknown.
 */
package com.nearme.wallet.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.nearme.common.util.AppUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device facts sent in request headers, statistics and to web pages. Identifiers that the system
 * withholds (no permission, no SIM) come back as empty strings.
 */
public final class UCDeviceInfoUtil {

    /** An installed app as the web page's app list shows it. */
    public static class AppInfo {
        /**
         * Filled by getInstalledAppList; appName falls back to the package name when the package
         * has no application info.
         */
        public String packageName;
        public String appName;
        public String versionName;
        public long versionCode;
    }

    private UCDeviceInfoUtil() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getSn() {
        // Same value as getSerial.
        return getSerial();
    }

    public static String getRomBuildDisplay() {
        return Build.DISPLAY;
    }

    /** The OTA build version, as the ROM's display id gives it (it ends in "_" + build time). */
    public static String getOtaVersion() {
        // Returns the same string as getRomBuildDisplay.
        return Build.DISPLAY;
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // For example "zh-CN"; a locale with no country gives a trailing hyphen, as in "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getLanguageTag() {
        // BCP 47 form, for example "en-US".
        return Locale.getDefault().toLanguageTag();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getNfcSupport() {
        // "1" whenever the device has an NFC adapter, whether or not NFC is switched on.
        return NfcAdapter.getDefaultAdapter(AppUtil.getAppContext()) != null ? "1" : "0";
    }

    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Bytes free to this app on the data partition.
        return stat.getAvailableBytes();
    }

    public static int getBatteryPercent(Context context) {
        // Passing a null receiver only returns the last sticky battery broadcast; nothing stays
        // registered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer division truncates: level 7 of scale 10 gives 70, level 45 of 100 gives 45. A
        // missing extra or a non-positive scale gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            return nonNull(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei2(Context context) {
        try {
            // Index 1 is the second SIM slot, so single-SIM devices usually give "".
            return nonNull(telephony(context).getImei(1));
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            return nonNull(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static String getIccid(Context context, int slot) {
        SubscriptionInfo info = subscription(context, slot);
        // slot is the zero-based SIM slot; no active subscription there gives "".
        return info == null ? "" : nonNull(info.getIccId());
    }

    @SuppressLint("MissingPermission")
    public static String getPhoneNumber(Context context, int slot) {
        SubscriptionInfo info = subscription(context, slot);
        return info == null ? "" : nonNull(info.getNumber());
    }

    @SuppressLint("MissingPermission")
    private static SubscriptionInfo subscription(Context context, int slot) {
        try {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // A missing manager or a failed lookup gives null, which the callers turn into "".
            return manager == null ? null : manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null connection info throws here and is caught, giving "".
            return wifi == null ? "" : nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /** A hashed device id: SHA-256 of the Android id and the request time. */
    @SuppressLint("HardwareIds")
    public static String getHid(Context context, long timestamp) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID hashes as "" followed by the timestamp. The 32-byte digest becomes
            // 64 lowercase hex characters, and any change to the timestamp changes the whole id.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((nonNull(androidId) + timestamp).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte in 0..255 so it always prints as exactly two
                // hex digits.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the keyguard's lock-mask setting has bit 0 (bit 1) set. */
    public static boolean hasLockMaskBit0(Context context) {
        return (lockMask(context) & 1) != 0;
    }

    public static boolean hasLockMaskBit1(Context context) {
        return (lockMask(context) & 2) != 0;
    }

    private static int lockMask(Context context) {
        // Reads 0 when the setting is absent, so both bit checks are then false.
        return Settings.Secure.getInt(context.getContentResolver(), "lock_mask", 0);
    }

    public static List<AppInfo> getInstalledAppList(Context context) {
        List<AppInfo> list = new ArrayList<>();
        // Packages flagged as system apps are skipped; a package with no application info is kept
        // under its package name. The order is the package manager's.
        for (PackageInfo pkg : context.getPackageManager().getInstalledPackages(0)) {
            if (pkg.applicationInfo != null && (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.packageName = pkg.packageName;
            info.appName = pkg.applicationInfo == null ? pkg.packageName
                    : String.valueOf(pkg.applicationInfo.loadLabel(context.getPackageManager()));
            info.versionName = pkg.versionName;
            info.versionCode = pkg.getLongVersionCode();
            list.add(info);
        }
        return list;
    }

    private static TelephonyManager telephony(Context context) {
        // May return null; every caller here calls it inside a try so that case ends as "".
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
