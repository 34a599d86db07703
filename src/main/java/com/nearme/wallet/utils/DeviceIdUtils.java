/*
 * Derives a device hash as the uppercase MD5 hex of the IMEI joined with the cached OUID, and
 * offers a 16-character slice of it.
 */
package com.nearme.wallet.utils;

import com.jalrovik.envswitch.EnvConfig;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.MD5Util;

/**
 * Description 获取设备相关唯一值
 */
public final class DeviceIdUtils {

    public static String getUniqueId() {
        if (EnvConfig.isNotReleaseEnv()) {
            return "";
        } else {
            return "";
        }
    }

    private static String buildDeviceHash() {
        if (EnvConfig.isNotReleaseEnv()) {
            return MD5Util.md5Hex("" + DeviceUtil.getIMEI(AppUtil.getAppContext())
                    + Utilities.getOuidFromCache())
                    .toUpperCase();
        } else {
            return MD5Util.md5Hex("" + DeviceUtil.getIMEI(AppUtil.getAppContext())
                    + Utilities.getOuidFromCache())
                    .toUpperCase();
        }
    }

    public static String getShortDeviceHash() {
        // An MD5 hex digest has 32 characters, so substring(8, 24) keeps the middle 16, indexes 8
        // through 23.
        return buildDeviceHash().substring(8, 24);
    }
}
