/*
 * Owns one SpinnerDrawable, built from the context and indeterminate flag, and forwards the track
 * colour, arc colour and stroke width to it. getDrawable hands out that same drawable for display.
 */
package com.heytap.nearx.uikit.internal.widget.spinner;

import android.content.Context;

/** The full style's spinner: a SpinnerDrawable it hands the appearance settings on to. */
public class FullStyleHost implements SpinnerConfig {
    private final SpinnerDrawable drawable;

    public FullStyleHost(Context context, boolean indeterminate) {
        drawable = new SpinnerDrawable(context, indeterminate);
    }

    public SpinnerDrawable getDrawable() {
        return drawable;
    }

    @Override
    public void setTrackColor(int color) {
        drawable.setTrackColor(color);
    }

    @Override
    public void setArcColor(int color) {
        drawable.setArcColor(color);
    }

    @Override
    public void setStrokeWidth(float width) {
        drawable.setStrokeWidth(width);
    }
}
