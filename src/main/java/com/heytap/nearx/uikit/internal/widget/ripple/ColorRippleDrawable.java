package com.heytap.nearx.uikit.internal.widget.ripple;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

/** A button's ripple in the given colour over its fill. */
public class ColorRippleDrawable extends RippleDrawable {
    public ColorRippleDrawable(ColorStateList color, Drawable content, Drawable mask) {
        super(color, content, mask);
    }
}
