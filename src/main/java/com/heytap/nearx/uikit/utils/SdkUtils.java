package com.heytap.nearx.uikit.utils;

import android.os.Build;

/**
 * What the kit knows of the ROM: its version code and the navigation bar mode. This host is no
 * vendor ROM, so the values come from the Android SDK level.
 */
public final class SdkUtils {
    private SdkUtils() {
    }

    /** The ROM version code; on a plain Android build the SDK level. */
    public static int getRomVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersion() {
        return getRomVersion();
    }

    public static int getOsVersionCode() {
        return getRomVersion();
    }

    /** The theme type the ROM asks for; a plain Android build asks for the kit's first type. */
    public static Integer getThemeType() {
        return 1;
    }

    /** 0 for buttons, 2 for gestures; a plain build has buttons. */
    public static Integer getNavigationBarMode() {
        return 0;
    }
}
