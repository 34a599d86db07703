/*
 * Rounds dp times the display density to the nearest pixel: 3 dp at density 2.75 is 8.25, so 8 px.
 * dp2px gives the same result.
 */
package com.heytap.nearx.uikit.internal.widget.utils.density;

import android.content.res.Resources;

/** dp to px for the kit's dialogs. */
public class DensityUtils {
    protected DensityUtils() {
    }

    public static int dpToPx(float dp, Resources res) {
        return Math.round(dp * res.getDisplayMetrics().density);
    }

    public static int dp2px(float dp, Resources res) {
        return dpToPx(dp, res);
    }
}
