package com.customer.feedback.sdk.util;

import android.util.Log;

/**
 * Log of the feedback SDK; debug lines only in debug mode.
 */
public class LogUtil {
    public static boolean isDebugMode = false;

    public static void d(String tag, String msg) {
        if (isDebugMode) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
