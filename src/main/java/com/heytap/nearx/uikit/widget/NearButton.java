/*
 * Extends the kit's inner button with renamed colour setters that delegate to InnerButton, and
 * keeps the background the button had when construction ended.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.heytap.nearx.uikit.internal.widget.InnerButton;

/**
 * The kit's filled button: a rounded fill in the theme's tint colour, or its background drawable.
 */
public class NearButton extends InnerButton {
    private final Drawable backgroundDrawable;

    public NearButton(Context context) {
        this(context, null);
    }

    public NearButton(Context context, AttributeSet attrs) {
        // With no style given, the platform button style attribute supplies the defaults.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public NearButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once after the superclass constructor has applied the style, so later setBackground
        // calls do not change what getBackgroundDrawable returns.
        backgroundDrawable = getBackground();
    }

    public void setButtonDrawableColor(int color) {
        setDrawableColor(color);
    }

    public void setButtonDisableColor(int color) {
        setDisabledColor(color);
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }
}
