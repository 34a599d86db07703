package com.heytap.mcssdk.util;

/**
 * The push SDK's error log entry point as the app's push helper calls it: a(message, throwable)
 * is McsLogger.logThrowable.
 */
public final class b_2 {
    private b_2() {
    }

    public static void a(String message, Throwable throwable) {
        McsLogger.logThrowable(message, throwable);
    }
}
