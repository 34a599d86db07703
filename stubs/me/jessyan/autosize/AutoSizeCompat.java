// Stand-in for AutoSize's AutoSizeCompat: scales the display metrics so that the screen is the
// configured design width in dp (see Configuration).
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        if (Configuration.designWidthInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float fontScale = metrics.scaledDensity / metrics.density;
        float density = metrics.widthPixels / (float) Configuration.designWidthInDp;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
