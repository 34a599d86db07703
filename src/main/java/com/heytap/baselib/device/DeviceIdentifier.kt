/*
 * Holds androidId and imei in volatile companion fields that start empty and change only in
 * refresh. Each refresh reads ANDROID_ID again, but reads the IMEI only while READ_PHONE_STATE is
 * granted. Without that permission imei keeps whatever an earlier refresh stored.
 */
package com.heytap.baselib.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * The device's identifiers, read once and read again (refresh) when a permission they need,
 * such as READ_PHONE_STATE, has been granted.
 */
class DeviceIdentifier private constructor() {

    companion object {
        @Volatile
        var androidId: String = ""
            private set

        @Volatile
        var imei: String = ""
            private set

        @SuppressLint("HardwareIds", "MissingPermission")
        fun refresh(context: Context) {
            // A null from Settings is stored as "", so the field never holds null.
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // No TelephonyManager, a null id or a SecurityException all store "".
                imei = try {
                    telephony?.deviceId ?: ""
                } catch (e: SecurityException) {
                    ""
                }
            }
        }
    }
}
