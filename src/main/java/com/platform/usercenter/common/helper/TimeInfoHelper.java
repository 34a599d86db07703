package com.platform.usercenter.common.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and arithmetic.
 */
public class TimeInfoHelper {
    private TimeInfoHelper() {
    }

    /** yyyy-MM-dd HH:mm:ss of the time. */
    public static String getFormatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** Today as yyyyMMdd. */
    public static String getFormatDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** The time of a date in the pattern, or 0 when it does not parse. */
    public static long date2Mills(String date, String pattern) {
        if (date == null || pattern == null) {
            return 0L;
        }
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
            return parsed == null ? 0L : parsed.getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** Whole years from birth to now; negative when birth is after now. */
    public static int getAge(Calendar now, Calendar birth) {
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static boolean inSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
