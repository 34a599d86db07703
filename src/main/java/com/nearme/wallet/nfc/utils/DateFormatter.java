package com.nearme.wallet.nfc.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a server time ("yyyy-MM-dd HH:mm:ss", or a millisecond timestamp) as a date "yyyy.MM.dd";
 * anything else is shown as it is.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        if (TextUtils.isDigitsOnly(time)) {
            return out.format(new Date(Long.parseLong(time)));
        }
        try {
            return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatDate(String time) {
        return format(time);
    }
}
