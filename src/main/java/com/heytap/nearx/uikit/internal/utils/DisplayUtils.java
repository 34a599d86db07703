package com.heytap.nearx.uikit.internal.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** Font sizing for the kit's texts. */
public final class DisplayUtils {
    /** The largest font scale allowed at each level (1 to 5). */
    private static final float[] MAX_SCALE = {1.0f, 1.1f, 1.25f, 1.45f, 1.65f};

    private DisplayUtils() {
    }

    /**
     * The text size for a size already scaled by fontScale, capped at the given level: with scale
     * 1.5 and level 2 a 15px size becomes 10 * 1.1 = 11px.
     */
    public static float getSuitableFontSize(int size, float fontScale, int level) {
        return getSuitableFontSize((float) size, fontScale, level);
    }

    public static float getSuitableFontSize(float size, float fontScale, int level) {
        if (level < 1) {
            return size;
        }
        float max = MAX_SCALE[Math.min(level, MAX_SCALE.length) - 1];
        if (fontScale <= max || fontScale <= 0) {
            return size;
        }
        return size / fontScale * max;
    }

    public static float scaleFontSize(float size, float fontScale, int level) {
        return getSuitableFontSize(size, fontScale, level);
    }

    public static void setTextBold(TextView view, boolean bold) {
        if (view != null) {
            view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
