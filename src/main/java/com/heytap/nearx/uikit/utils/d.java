package com.heytap.nearx.uikit.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** DrawableUtils' tint under its short name. */
public final class d {
    private d() {
    }

    public static Drawable a(Drawable drawable, int color) {
        return DrawableUtils.tintDrawable(drawable, color);
    }

    public static Drawable a(Drawable drawable, ColorStateList colors) {
        return DrawableUtils.tintDrawable(drawable, colors);
    }
}
