/*
 * Wraps android.util.Log with a static debug switch. Debug and info lines pass only while it is
 * on; warnings and errors are always written. Every tag gets the prefix "MSP.", and the alias
 * methods forward to d, w, e or Log.e.
 */
package com.heytap.msp.sdk.base.common.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The MSP SDK's log. Debug lines (a, d, debug, log, i) are written only with debug on; warnings
 * and errors always. The one-letter names are the forms the SDK's callers use.
 */
public class MspLog {
    private static final String TAG = "MSP";
    /**
     * Volatile, so a change made on one thread is seen by logging calls on other threads without
     * locking.
     */
    private static volatile boolean sDebug;

    private MspLog() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /** setDebug. */
    public static void a(boolean debug) {
        setDebug(debug);
    }

    /** isDebug. */
    public static boolean a() {
        return sDebug;
    }

    private static String tag(String tag) {
        // The tag BaseSdkAgent is logged as MSP.BaseSdkAgent; a(Throwable) passes TAG itself,
        // which gives MSP.MSP.
        return TAG + "." + tag;
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            // String.valueOf passes the text "null" rather than a null message to Log.
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    /** A debug line. */
    public static void a(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, Throwable e) {
        Log.w(tag(tag), e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        // e must not be null, since its message is read first. A null message is logged as "null",
        // followed by the stack trace.
        Log.e(tag(tag), String.valueOf(e.getMessage()), e);
    }

    public static void error(String tag, Throwable e) {
        e(tag, e);
    }

    public static void logException(String tag, Throwable e) {
        e(tag, e);
    }

    public static void printStackTrace(String tag, Throwable e) {
        e(tag, e);
    }

    /** An error with its cause. */
    public static void a(Throwable e) {
        e(TAG, e);
    }

    public static void a(String tag, Throwable e) {
        e(tag, e);
    }

    public static void a(String tag, String msg, Throwable e) {
        Log.e(tag(tag), String.valueOf(msg), e);
    }

    /** A warning with its cause. */
    public static void b(String tag, Throwable e) {
        w(tag, e);
    }

    public static String getStackTrace(Throwable e) {
        // Returns the text printStackTrace would print, for logging or passing on as a string.
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
