package com.heytap.upgrade.util;

import android.content.Context;

/**
 * Log switches of the upgrade SDK and the address of the upgrade server.
 */
public final class DebugConfig {
    private static final String SERVER_URL = "https://iupgrade.upgrade.example/upgrade/v3/inner";

    public static volatile boolean enabled;
    public static volatile int level;
    public static volatile String packageName;

    private DebugConfig() {
    }

    public static String getServerUrl(Context context) {
        return SERVER_URL;
    }
}
