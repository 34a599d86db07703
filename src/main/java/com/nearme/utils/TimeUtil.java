/*
 * Validates compact yyyyMMdd date strings and formats millisecond durations as minutes and
 * seconds.
 */
package com.nearme.utils;

import java.text.SimpleDateFormat;

/**
 * @Title: TimeUtil
 * @Package com.nearme.utils
 */

public final class TimeUtil {

    public static boolean isValidDate(String sDate) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            // Strict parsing rejects impossible values such as day 30 in month 02 instead of
            // rolling them over. Null or unparsable input also gives false.
            formatter.setLenient(false);
            formatter.parse(sDate);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Formats a duration in milliseconds as m:ss, at least 0:01.
     */

    public static String formatDuration(long ms) {
        StringBuilder builder = new StringBuilder();
        // Anything under one second, including zero and negative values, shows as "0:01".
        if (ms >= 1000) {
            // For example, 125000 ms gives 125 s, which is minute 2 and second 5, so "2:05", while
            // 9500 ms gives 9 s and "0:09". Minutes are not capped, so 3600000 ms gives "60:00".
            int secondTotal = (int) (ms / 1000);
            int minute = secondTotal / 60;
            if (minute > 0) {
                //分钟数大于0
                int second = (secondTotal % 60);
                builder.append(minute);
                String temp = second >= 10 ? ":" : ":0";
                builder.append(temp + second);
            } else {
                if (secondTotal >= 10) {
                    builder.append("0:");
                    builder.append(secondTotal);
                } else {
                    builder.append("0:0");
                    builder.append(secondTotal);
                }
            }
        } else {
            builder.append("0:01");
        }
        return builder.toString();
    }
}
