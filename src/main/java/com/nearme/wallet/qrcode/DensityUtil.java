/*
 * Holds one static conversion; dp2px only forwards to dip2px, so the two always return the same
 * value.
 */
package com.nearme.wallet.qrcode;

import android.content.Context;

/**
 * dp to pixels by the context's display density.
 */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive results: 10 dp at density
        // 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }
}
