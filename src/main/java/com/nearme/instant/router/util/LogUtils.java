package com.nearme.instant.router.util;

import android.util.Log;

/**
 * Log helper of the instant-app router.
 */
public final class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
