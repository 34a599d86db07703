/*
 * Converts between Date and text through the one SimpleDateFormat in DateFormatHolder, switching
 * its pattern on each call: parseDate reads local timestamps with a literal T, formatDate writes
 * them with a space.
 */
package com.nearme.wallet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式转换
 */
public final class DateFormatUtils {

    public static final class DateFormatHolder {
        static final DateFormatUtils instance = new DateFormatUtils();
        public static final SimpleDateFormat format = new SimpleDateFormat();
    }

    // The shared format is used under its own lock: records are parsed on a worker while the list formats.
    public static Date parseDate(String s) {
        // The pattern is applied inside the lock, since another thread could otherwise swap it
        // between applyPattern and parse.
        synchronized (DateFormatHolder.format) {
            try {
                DateFormatHolder.format.applyPattern("yyyy-MM-dd'T'HH:mm:ss");
                return DateFormatHolder.format.parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Unparseable input prints its stack trace and yields null.
        return null;
    }

    public static String formatDate(Date date) {
        synchronized (DateFormatHolder.format) {
            DateFormatHolder.format.applyPattern("yyyy-MM-dd HH:mm:ss");
            return DateFormatHolder.format.format(date);
        }
    }
}
