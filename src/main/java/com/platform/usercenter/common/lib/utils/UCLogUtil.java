/*
 * Forwards log calls to android.util.Log under the tag UserCenter, or UserCenter.<tag> when a
 * non-empty caller tag is given; for example, tag "Login" logs as UserCenter.Login. Messages of
 * any type are rendered with String.valueOf, so null prints as "null".
 */
package com.platform.usercenter.common.lib.utils;

import android.util.Log;

/**
 * Log helper of the usercenter modules: one default tag, an optional caller tag.
 * The detail* variants write the same lines at the same levels.
 */
public class UCLogUtil {
    private static final String TAG = "UserCenter";

    private UCLogUtil() {
    }

    private static String tag(String tag) {
        return tag == null || tag.length() == 0 ? TAG : TAG + "." + tag;
    }

    private static String msg(Object msg) {
        return String.valueOf(msg);
    }

    public static void d(Object msg) {
        Log.d(TAG, msg(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, msg(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, msg(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void e(Object msg) {
        // Only the tagless error form passes a Throwable to Log, so only it writes the stack
        // trace; the tagged form logs just the string.
        if (msg instanceof Throwable) {
            Log.e(TAG, ((Throwable) msg).getMessage(), (Throwable) msg);
        } else {
            Log.e(TAG, msg(msg));
        }
    }

    public static void e(String tag, Object msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void detailI(Object msg) {
        i(msg);
    }

    public static void detailE(Object msg) {
        e(msg);
    }
}
