package com.fenrenia.oaps.compat.launch;

import android.util.Log;

/**
 * Debug log of the app-market SDK, off until enable() is called.
 */
public final class DebugLogger {
    private static volatile boolean enabled;

    private DebugLogger() {
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
