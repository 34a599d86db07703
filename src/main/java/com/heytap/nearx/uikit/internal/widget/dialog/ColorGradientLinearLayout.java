/*
 * Backs a linear layout with its own GradientDrawable, which starts white with square corners. The
 * radius and corner style are stored, and both setters rebuild the corners through applyCorners,
 * so they can be called in either order.
 */
package com.heytap.nearx.uikit.internal.widget.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A dialog panel: a solid background with rounded corners, all four (centre dialogs) or only the
 * top two (dialogs at the bottom edge), optionally with a shadow.
 */
public class ColorGradientLinearLayout extends LinearLayout {
    public static final int CORNER_STYLE_ALL = 0;
    public static final int CORNER_STYLE_TOP = 1;

    private final GradientDrawable background = new GradientDrawable();
    private float radius;
    private int cornerStyle = CORNER_STYLE_ALL;

    public ColorGradientLinearLayout(Context context) {
        this(context, null);
    }

    public ColorGradientLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorGradientLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setColor(0xFFFFFFFF);
        setBackground(background);
    }

    public void setCustomBackgroundColor(int color) {
        // A colour of 0 is ignored, so the fill keeps its last colour.
        if (color != 0) {
            background.setColor(color);
        }
    }

    public void setBackgroundRadius(int radius) {
        this.radius = radius;
        applyCorners();
    }

    public void setCornerStyle(int style) {
        cornerStyle = style;
        applyCorners();
    }

    public void setHasShadow(boolean hasShadow) {
        // The shadow elevation is 8dp in pixels, so at density 2 it is 16px.
        setElevation(hasShadow ? getResources().getDisplayMetrics().density * 8 : 0);
    }

    private void applyCorners() {
        // Any style other than CORNER_STYLE_TOP rounds all four corners.
        if (cornerStyle == CORNER_STYLE_TOP) {
            // Radii run as x/y pairs clockwise from top-left, so only the top-left and top-right
            // corners get the radius.
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        } else {
            background.setCornerRadius(radius);
        }
        invalidate();
    }
}
