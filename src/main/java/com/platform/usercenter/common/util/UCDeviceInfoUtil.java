package com.platform.usercenter.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.platform.usercenter.common.lib.utils.SystemPropertyUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Facts about the device and its settings, as the usercenter requests and pages send them.
 * Identifiers an app may not read (IMEI, serial, MAC) come back empty.
 */
public class UCDeviceInfoUtil {
    private UCDeviceInfoUtil() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The locale as a language tag, e.g. zh-CN. */
    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /** The region the device is set to (its locale's country), e.g. CN. */
    public static String getCurRegion() {
        String region = SystemPropertyUtils.get("persist.sys.oem.region", "");
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return region;
    }

    public static String getRegionMark() {
        return getCurRegion();
    }

    /** Not readable by apps since Android 10. */
    public static String getOSIMEI(Context context) {
        return "";
    }

    /** Not readable by apps since Android 6. */
    public static String getMacAddress(Context context) {
        return "";
    }

    /** Not readable by apps since Android 10. */
    public static String getSerialNum() {
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getRomBuildDisplay() {
        return Build.DISPLAY;
    }

    public static String getDisplay() {
        return Build.DISPLAY;
    }

    public static String getFingerPrint() {
        return Build.FINGERPRINT;
    }

    public static String getCPU_ABI() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The hardware line of /proc/cpuinfo, or Build.HARDWARE. */
    public static String getCPUInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (IOException e) {
            // fall back below
        }
        return Build.HARDWARE;
    }

    public static int getDPI(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().densityDpi;
    }

    /** width x height in px. */
    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getOsVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersionSDK() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** Total RAM in bytes. */
    public static long getRamMemoryTotalSize(Context context) {
        if (context == null) {
            return 0L;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** Total internal storage in bytes. */
    public static long getRomMemoryTotalSize(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
