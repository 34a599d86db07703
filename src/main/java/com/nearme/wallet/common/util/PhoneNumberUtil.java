package com.nearme.wallet.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * The phone's own number, as the SIM reports it.
 */
public final class PhoneNumberUtil {

    private PhoneNumberUtil() {
    }

    /** Null without the phone permission or when the SIM holds no number. */
    public static String getSelfPhoneNumber(Context context) {
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
