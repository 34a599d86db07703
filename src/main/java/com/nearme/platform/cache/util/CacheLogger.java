/*
 * Routes cache log messages to Android's Log under one tag, behind a static switch; the public
 * methods differ only in which Log level they choose and whether a Throwable's stack trace is
 * printed.
 */
package com.nearme.platform.cache.util;

import android.util.Log;

public final class CacheLogger {

    private static final String TAG = "cache_log";

    /**
     * Starts false, so every call is a no-op until some caller sets it to true.
     */
    public static boolean enabled;

    public static void warn(String msg) {
        log(msg, null, false);
    }

    public static void warn(String msg, Throwable tr) {
        log(msg, tr, false);
    }

    public static void debug(String msg) {
        log(msg, null, false);
    }

    public static void error(String msg, Throwable tr) {
        log(msg, tr, true);
    }

    public static void error(String msg) {
        log(msg, null, true);
    }

    /**
     * Logs only when enabled; errors go to Log.e, everything else to Log.w.
     */
    private static void log(String msg, Throwable tr, boolean isE) {

        if (!enabled) {
            return;
        }

        if (isE) {
            Log.e(TAG, msg);
        } else {
            Log.w(TAG, msg);
        }

        if (tr != null) {
            tr.printStackTrace();
        }
    }
}
