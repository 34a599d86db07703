/*
 * Works out a numeric OS version code for the device. It first asks the UI kit SdkUtils for the
 * code, and only when that returns 0 does it read a system property and map the prefix of its
 * version string to a code. Any exception is logged, and the code reached so far is returned. A
 * result of 0 therefore means the version could not be determined.
 */
package com.nearme.utils;

import com.heytap.nearx.uikit.utils.SdkUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.SystemPropertyUtils;
import com.nearme.common.util.Base64Helper;
import com.nearme.common.util.DeviceUtil;

/**
 * @Title: ColorOsVersionUtil
 * @Package com.nearme.utils
 */

public final class ColorOsVersionUtil {


    public static int getColorOsVersionCode() {
        int colorOSVersion = 0;
        try {
            // A non-zero value from the SDK is used as is and skips the property lookup.
            colorOSVersion = SdkUtils.getOsVersionCode();
            if (colorOSVersion == 0) {
                String version;
                // The property key depends on DeviceUtil.isOPBrand(). Both keys are stored
                // Base64-encoded and decoded at runtime, and "unknown" is returned when the
                // property is missing.
                if (DeviceUtil.isOPBrand()) {
                    version = SystemPropertyUtils.get(Base64Helper.base64Decode("cm8ucm9tLnZlcnNpb24="), "unknown");
                } else {
                    version = SystemPropertyUtils.get(Base64Helper.base64Decode("cm8uYnVpbGQudmVyc2lvbi5vcHBvcm9t"), "unknown");
                }
                // Prefixes are checked from newest to oldest, and the first match wins; for
                // example, "V6.7.1" gives 13. A string that matches none of them, including
                // "unknown", leaves the code at 0. No prefix maps to 5.
                if (version.startsWith("V7.2")) {
                    colorOSVersion = 16;
                } else if (version.startsWith("V7.1")) {
                    colorOSVersion = 15;
                } else if (version.startsWith("V7.0")) {
                    colorOSVersion = 14;
                } else if (version.startsWith("V6.7")) {
                    colorOSVersion = 13;
                } else if (version.startsWith("V6.0")) {
                    colorOSVersion = 12;
                } else if (version.startsWith("V5.2")) {
                    colorOSVersion = 11;
                } else if (version.startsWith("V5.1")) {
                    colorOSVersion = 10;
                } else if (version.startsWith("V5.0")) {
                    colorOSVersion = 9;
                } else if (version.startsWith("V3.2")) {
                    colorOSVersion = 8;
                } else if (version.startsWith("V3.1")) {
                    colorOSVersion = 7;
                } else if (version.startsWith("V3.0")) {
                    colorOSVersion = 6;
                } else if (version.startsWith("V2.0")) {
                    colorOSVersion = 4;
                } else if (version.startsWith("V1.4")) {
                    colorOSVersion = 3;
                } else if (version.startsWith("V1.2")) {
                    colorOSVersion = 2;
                } else if (version.startsWith("V1.0")) {
                    colorOSVersion = 1;
                }
            }
        } catch (Exception e) {
            LogUtil.e("getColorOSVersionCode exception :" + e.getMessage());
        }

        return colorOSVersion;
    }
}
