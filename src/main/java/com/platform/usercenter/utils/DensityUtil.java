/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel, and reads the
 * screen's width and height in pixels from the display metrics. dpToPx does the same conversion as
 * dip2px.
 */
package com.platform.usercenter.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to px conversions and the screen size in px.
 */
public class DensityUtil {
    protected DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest, e.g. 1.5 dp at density 3 gives 4.5 + 0.5 = 5.0, which
        // becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
