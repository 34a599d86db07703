/*
 * Resolves a device identifier through three sources in turn: an in-memory cache, then shared
 * preferences, then a backup file on external storage. A value found only in the file is copied
 * back into preferences. The result is trimmed, stripped of newlines and cached; exceptions are
 * printed rather than thrown, so callers may get an empty string.
 */
package com.obrazo;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class DeviceIdUtil {
    public static String backupPath;
    public static String prefKey;
    public static String cachedDeviceId;

    static {
        backupPath = Environment.getExternalStorageDirectory() + "/ColorOS/.UserCenter/.backup/.DeviceId";
        prefKey = "sp_key_deviceid";
        cachedDeviceId = "";
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        // A non-empty cached value returns at once without touching storage.
        String cachedDeviceId = DeviceIdUtil.cachedDeviceId;
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        try {
            // The preference key is the decimal text of prefKey.hashCode(), not the key string
            // itself.
            deviceId = SPreferenceCommonHelper.getString(context, String.valueOf(prefKey.hashCode()), "");
            if (TextUtils.isEmpty(deviceId)) {
                File file = new File(backupPath);
                if (file.exists()) {
                    deviceId = FileUtils.readStringFromFile(backupPath);
                    if (!TextUtils.isEmpty(deviceId)) {
                        // Restores the file value into preferences so later lookups skip the file
                        // read.
                        SPreferenceCommonHelper.setString(context, String.valueOf(prefKey.hashCode()), deviceId);
                    }
                }
            }
            // Applies to either source; for example " ab\ncd " becomes "abcd".
            deviceId = deviceId.trim().replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        cacheDeviceId(deviceId);
        return deviceId;
    }

    /**
     * Empty values are not cached, so an empty lookup is retried on the next getDeviceId call.
     */
    private static synchronized void cacheDeviceId(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        cachedDeviceId = str;
        try {
            URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UCLogUtil.e(StringBuilderHelper.startBuilder("URLEncoder.encode device id failed = ").append(e.getMessage()).toString());
        }
    }
}
