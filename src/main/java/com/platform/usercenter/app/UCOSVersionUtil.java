package com.platform.usercenter.app;

import com.platform.usercenter.common.lib.utils.SystemPropertyUtils;

/**
 * The version code of the ROM the app runs on; 0 without one.
 */
public class UCOSVersionUtil {
    private static int sVersionCode = -1;

    private UCOSVersionUtil() {
    }

    public static int getOSVersionCode() {
        if (sVersionCode < 0) {
            try {
                sVersionCode = Integer.parseInt(SystemPropertyUtils.get("ro.build.version.opporom.code", "0"));
            } catch (NumberFormatException e) {
                sVersionCode = 0;
            }
        }
        return sVersionCode;
    }
}
