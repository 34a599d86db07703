/*
 * Wall-clock milliseconds since the epoch, read fresh at every call.
 */
package com.heytap.statistics.util;

public final class StatTimeUtil {
    private StatTimeUtil() {
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
