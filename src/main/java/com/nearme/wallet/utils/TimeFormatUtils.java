/*
 * Turns a millisecond timestamp into display text relative to now, building a new SimpleDateFormat
 * on each use in the default locale and time zone. formatTime checks in order whether the
 * timestamp is in the current year, in yesterday's window, or on the same day as isSameDay
 * decides, and picks a resource string or a pattern for each case. isSameYear and isSameDay
 * compare formatted strings of the timestamp and of now, while isYesterday compares against
 * today's midnight.
 */
package com.nearme.wallet.utils;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换
 */
public final class TimeFormatUtils {

    /**
     * 将时间戳转换为不同 string 格式，比如当天显示为 xx 分钟前
     *
     * @param timestamp:时间戳
     * @return 最终需要显示的时间 string
     */
    public static String formatTime(long timestamp) {
        // Timestamps from any other year, past or future, go straight to the yyyy/MM/dd form at
        // the end.
        if (isSameYear(timestamp)) {
            // Yesterday is checked before same-day, so a timestamp in yesterday's window never
            // reaches the minute counts.
            if (isYesterday(timestamp)) {
                SimpleDateFormat sdf = new SimpleDateFormat("");
                return AppUtil.getAppContext().getString(
                        R.string.yesterday) + " " + sdf.format(new Date(timestamp));
            } else if (isSameDay(timestamp)) {
                // 今天
                long distance = (System.currentTimeMillis() / 1000) - (timestamp / 1000);
                long timeValue;
                // distance is in whole seconds, each side truncated before subtracting; a future
                // timestamp gives a negative distance and lands in the just-now branch.
                if (distance < 60L) {
                    // 1 分钟内
                    return AppUtil.getAppContext().getString(R.string.just_now);
                } else if (distance < 3600L) {
                    // 1 小时内
                    timeValue = distance / 60L;
                    // Minutes are truncated, e.g. a timestamp 150 seconds old gives 150 / 60 = 2
                    // and the text 2 followed by a space and the millis_ago string.
                    return timeValue + " "
                            + AppUtil.getAppContext().getString(R.string.millis_ago);
                } else if (distance < 86400L) {
                    SimpleDateFormat sdf = new SimpleDateFormat("");
                    // 1 天内
                    return sdf.format(new Date(timestamp));
                } else {
                    // Returns the raw millisecond value as digits when the same-day branch sees a
                    // distance of a day or more.
                    return String.valueOf(timestamp);
                }
            } else {
                // 本年
                SimpleDateFormat sdf = new SimpleDateFormat("");
                return sdf.format(new Date(timestamp));
            }
        } else {
            // Year, month and day are zero-padded to four, two and two digits.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            return sdf.format(new Date(timestamp));
        }

    }

    /**
     * 时间戳是否属于是同一年
     *
     * @param timestamp:需要比较的时间戳
     * @return 是否是同一年
     */
    private static boolean isSameYear(long timestamp) {
        boolean isSameYear = false;
        try {
            String pattern = "yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            String timeCreate = sdf.format(new Date(timestamp));
            String timeNow = sdf.format(new Date(System.currentTimeMillis()));
            // Years are compared as formatted yyyy strings in the default time zone; any exception
            // leaves false.
            if (timeCreate.equals(timeNow)) {
                isSameYear = true;
            }
        } catch (Exception e) {
        }
        return isSameYear;
    }

    /**
     * 是否是昨天
     *
     * @param timestamp:时间戳
     * @return 是否是昨天
     */
    private static boolean isYesterday(long timestamp) {
        boolean isYesterday = false;
        try {
            SimpleDateFormat yesterdayFormat = new SimpleDateFormat("yyyy-MM-dd");
            String todayTime = yesterdayFormat.format(new Date());
            // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, giving
            // today's local midnight.
            Date todayDate = yesterdayFormat.parse(todayTime);
            if (todayDate != null) {
                long todayTimestamp = todayDate.getTime();
                long yesterdayTimestamp = todayTimestamp - 86400000L;
                // Both bounds are exclusive, so a timestamp exactly at yesterday's midnight or at
                // today's is not counted as yesterday.
                if (timestamp < todayTimestamp && timestamp > yesterdayTimestamp) {
                    isYesterday = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isYesterday;
    }

    /**
     * 是否是同一天
     *
     * @param timestamp:时间戳
     * @return 是否是同一天
     */
    private static boolean isSameDay(long timestamp) {
        boolean isSameDay = false;
        try {
            String pattern = "";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            String timeCreate = sdf.format(new Date(timestamp));
            String timeNow = sdf.format(new Date(System.currentTimeMillis()));
            // Both times are rendered with the same pattern and compared as strings; any exception
            // leaves false.
            if (timeCreate.equals(timeNow)) {
                isSameDay = true;
            }
        } catch (Exception e) {
        }
        return isSameDay;
    }
}
