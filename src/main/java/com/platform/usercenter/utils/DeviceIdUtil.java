/*
 * Keeps one device ID in three places: static memory fields, SharedPreferences and a hidden file
 * on external storage. Saving writes memory first, then the file, then preferences. Reading tries
 * memory, then preferences, then the file, and copies a value found in the file back into
 * preferences. syncMemoryDeviceId is the only place that fills both the raw and the URL-encoded
 * memory copies, and it ignores empty values, so a failed lookup never clears an ID already known.
 */
package com.platform.usercenter.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.platform.usercenter.common.lib.BaseApp;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceIdUtil
{
    private static String DEVICE_ID_CONFIG_FILE_PATH = Environment.getExternalStorageDirectory() + "/ColorOS/.UserCenter/.backup/.DeviceId";
    private static String SP_KEY_DEVICEID = "sp_key_deviceid";
    /**
     * Empty string means not yet loaded, and both getters treat it as a cache miss.
     */
    private static String sDeviceId = "";
    private static String sDeviceIdByUrlEncode = "";

    /**
     * 将设备ID保存到内存、SD卡文件和SharedPreferences中
     */
    public static void saveDeviceId2SDCard(String deviceId)
    {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        syncMemoryDeviceId(deviceId);
        try {
            FileUtils.makeSureFileExist(DEVICE_ID_CONFIG_FILE_PATH);
            // getBytes() uses the platform default charset; an exception here also skips the
            // preferences write below, leaving memory as the only updated copy.
            FileUtils.saveToFile(new File(DEVICE_ID_CONFIG_FILE_PATH), new ByteArrayInputStream(deviceId.getBytes()));
            // The preferences key is the decimal string of the key constant's hashCode, so any
            // reader must build the key the same way.
            SPreferenceCommonHelper
                .setString(BaseApp.mContext, String.valueOf(SP_KEY_DEVICEID.hashCode()), deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceIdFromFile()
    {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        String deviceId = "";
        try {
            deviceId = SPreferenceCommonHelper
                .getString(BaseApp.mContext, String.valueOf(SP_KEY_DEVICEID.hashCode()), "");
            if (TextUtils.isEmpty(deviceId)) {
                if (new File(DEVICE_ID_CONFIG_FILE_PATH).exists()) {
                    deviceId = FileUtils.readStringFromFile(DEVICE_ID_CONFIG_FILE_PATH);
                    if (!TextUtils.isEmpty(deviceId)) {
                        SPreferenceCommonHelper
                            .setString(BaseApp.mContext, String.valueOf(SP_KEY_DEVICEID.hashCode()), deviceId);
                    }
                }
            }
            // Strips line breaks from whichever source supplied the value, e.g. a file holding
            // "abc\n" yields "abc".
            deviceId = deviceId.replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        syncMemoryDeviceId(deviceId);

        return deviceId;
    }

    private static synchronized void syncMemoryDeviceId(String sDeviceId)
    {
        if (TextUtils.isEmpty(sDeviceId)) {
            return;
        }
        DeviceIdUtil.sDeviceId = sDeviceId;
        try {
            sDeviceIdByUrlEncode = URLEncoder.encode(sDeviceId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            UCLogUtil.e("URLEncoder.encode device id failed = " + e.getMessage());
        }
    }

    public static String getDeviceIdByUrlEncode()
    {
        if (!TextUtils.isEmpty(sDeviceIdByUrlEncode)) {
            return sDeviceIdByUrlEncode;
        }
        String deviceIdFromFile = getDeviceIdFromFile();
        if (TextUtils.isEmpty(deviceIdFromFile)) {
            return null;
        }
        // Usually already set by syncMemoryDeviceId inside getDeviceIdFromFile, so encoding again
        // here only matters if that earlier encode failed; for example "a b" encodes to "a+b".
        if (TextUtils.isEmpty(sDeviceIdByUrlEncode)) {
            try {
                sDeviceIdByUrlEncode = URLEncoder.encode(deviceIdFromFile, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                UCLogUtil.e("URLEncoder.encode device id failed = " + e.getMessage());
            }
        }
        return sDeviceIdByUrlEncode;
    }
}
