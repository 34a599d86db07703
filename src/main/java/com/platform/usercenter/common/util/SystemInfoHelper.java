package com.platform.usercenter.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.platform.usercenter.app.UCOSVersionUtil;

/**
 * SIM and system facts the usercenter sends.
 */
public class SystemInfoHelper {
    private SystemInfoHelper() {
    }

    /** The IMSI of the SIM, when the app may read it; "" otherwise. */
    public static String getSubscriberId(Context context) {
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The ROM version code as text. */
    public static String getOsVersion() {
        return String.valueOf(UCOSVersionUtil.getOSVersionCode());
    }

    /** Not readable by apps since Android 10. */
    public static String getSerialNumber() {
        return "";
    }
}
