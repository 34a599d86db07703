/*
 * Formats epoch milliseconds as local date-time text.
 */
package com.nearme.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The given time as yyyy-MM-dd HH:mm:ss.
     */
    public static String getDate(long time) {
        // A new formatter is made per call because SimpleDateFormat isn't thread-safe; the
        // device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
