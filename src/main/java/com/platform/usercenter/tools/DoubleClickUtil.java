package com.platform.usercenter.tools;

import android.os.SystemClock;

/**
 * Whether a click comes within 500 ms of the previous one.
 */
public class DoubleClickUtil {
    private static final long INTERVAL = 500;
    private static long sLastClick;

    private DoubleClickUtil() {
    }

    public static synchronized boolean isDouble() {
        long now = SystemClock.elapsedRealtime();
        boolean isDouble = sLastClick != 0 && now - sLastClick < INTERVAL;
        sLastClick = now;
        return isDouble;
    }
}
