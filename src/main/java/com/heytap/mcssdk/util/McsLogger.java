/*
 * Gates Android log output behind static flags that have no setters here, so debug and error
 * logging stay on. Debug and error messages share one tag and are prefixed with TAG and the
 * separator.
 */
package com.heytap.mcssdk.util;

import android.util.Log;

public final class McsLogger {
    private static String TAG = "MCS";
    private static boolean verboseLogging = false;
    private static boolean infoLogging = false;
    private static boolean debugLogging = true;
    private static boolean warnLogging = true;
    private static boolean errorLogging = true;
    private static String separator = "-->";
    private static boolean enabled = true;

    public static void logDebug(String message) {
        if (debugLogging && enabled) {
            Log.d("mcssdk---", TAG + separator + message);
        }
    }

    /**
     * Unlike the other methods, this one ignores enabled and uses the caller's message as the log
     * tag; a null throwable throws NullPointerException.
     */
    public static void logThrowable(String logMessage, Throwable throwable) {
        if (errorLogging) {
            Log.e(logMessage, throwable.toString());
        }
    }

    public static void logError(String message) {
        if (errorLogging && enabled) {
            Log.e("mcssdk---", TAG + separator + message);
        }
    }
}
