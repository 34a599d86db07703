package com.heytap.nearx.uikit.internal.widget.ripple;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

/** A ripple in the given colour over the content, clipped to the mask. */
public class RippleDrawableCompat extends RippleDrawable {
    public RippleDrawableCompat(ColorStateList color, Drawable content, Drawable mask) {
        super(color, content, mask);
    }
}
