package com.heytap.nearx.uikit.internal.widget.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

/** A list row's background: its fill, showing the pressed colour while pressed. */
public class ColorSelectorDrawable extends RippleDrawable {
    public ColorSelectorDrawable(ColorStateList pressedColor, Drawable content, Drawable mask) {
        super(pressedColor, content, mask);
    }
}
