package com.nearme.wallet.service.device;

import android.content.Context;
import android.provider.Settings;

import com.nearme.common.lib.BaseApplication;
import com.nearme.wallet.db.NfcSpHelper;

import java.security.MessageDigest;

/**
 * Device facts the car-key server calls carry: the chip's CPLC, a device id and a session key
 * derived from it, and the payload that is AES-encrypted as the APK sign.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getCplc() {
        return NfcSpHelper.getString(BaseApplication.mContext, NfcSpHelper.KEY_CPLC);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** SHA-256 of the device id and the package name, as hex. */
    public static String getSessionKey(String deviceId, Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((deviceId + context.getPackageName()).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String buildPayload(String deviceId, String sessionKey, long timestamp) {
        return deviceId + "|" + sessionKey + "|" + timestamp;
    }
}
