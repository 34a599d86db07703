/*
 * Forwards messages to Android's Log at info, debug and error levels under the caller's tag.
 * Exceptions, including those passed to getAssert, go to error under the fixed tag with their text
 * and stack trace.
 */
package com.heytap.nearx.uikit.log;

import android.util.Log;

/** The kit's log. */
public final class NearLogger {
    private static final String TAG = "NearX";

    private NearLogger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void getAssert(Throwable e) {
        logException(e);
    }
}
