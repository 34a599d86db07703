/*
 * Screen helpers: converts dp to pixels with the display density, and reads the app's locale from
 * its resources configuration, taking the first entry of the locale list on Android N and later.
 */
package com.platform.usercenter.tools;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * dp conversion and the locale the app shows.
 */
public class UIUtils {
    private UIUtils() {
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 2.625 gives
        // 7.875 + 0.5, which becomes 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Locale getCurrentLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }
}
