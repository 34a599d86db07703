/*
 * Turns millisecond timestamps into text, either an absolute date in the context's locale or a
 * rough "time ago" phrase. The phrase is a number joined to a localized resource suffix.
 */
package com.platform.usercenter.support;

import android.content.Context;

import com.platform.usercenter.data.R;
import com.platform.usercenter.tools.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    /**
     * 将时间戳转化为时间
     *
     * @param timeStampSec 时间戳，毫秒值
     * @param context 上下文
     * @return 转化后的时间
     */
    public static String timestamp2FormatTime(long timeStampSec, Context context) {
        Date date = new Date(timeStampSec);
        // Month and day are not zero-padded and hours run 0–23, in the default time zone. A new
        // formatter is made on each call, so SimpleDateFormat, which is not thread-safe, is never
        // shared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/M/d HH:mm",
                UIUtils.getCurrentLocale(context));
        return simpleDateFormat.format(date);

    }

    /**
     * 将时间戳转化为多久之前
     *
     * @param timeStamp 时间戳，毫秒值
     * @return 转化后的时间
     */
    public static String formatTime(long timeStamp, Context context) {
        long now = System.currentTimeMillis();
        long between = now - timeStamp;

        // 大于1年
        long largerTimes = 12 * 30 * 24 * 60 * 60 * 1000L;
        long largerTimes_month = 30 * 24 * 60 * 60 * 1000L;
        long largerTimes_day = 24 * 60 * 60 * 1000L;
        long largerTimes_hour = 60 * 60 * 1000L;
        long largerTimes_min = 60 * 1000L;

        // Each check is a strict > and the count is truncated by integer division. A difference of
        // exactly 60000 ms gives "just now", 90 s gives 1 plus the minutes suffix, and 400 days
        // gives 1 year. A future timestamp makes between negative and also gives "just now".
        if (between > largerTimes) {
            return (between / largerTimes) + context.getString(R.string.NXyears_ago);
        } else if (between > largerTimes_month) {
            return (between / largerTimes_month) + context.getString(R.string.NXmonths_ago);
        } else if (between > largerTimes_day) {
            return (between / largerTimes_day) + context.getString(R.string.NXdays_ago);
        } else if (between > largerTimes_hour) {
            return (between / largerTimes_hour) + context.getString(R.string.NXhours_ago);
        } else if (between > largerTimes_min) {
            return (between / largerTimes_min) + context.getString(R.string.NXminutes_ago);
        } else {
            return context.getString(R.string.NXjust_now);
        }
    }
}
