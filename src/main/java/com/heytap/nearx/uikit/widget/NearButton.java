package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.heytap.nearx.uikit.R;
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
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public NearButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundDrawable = getBackground();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NearButton, defStyleAttr, 0);
        int color = a.getColor(R.styleable.NearButton_nxDrawableColor, 0);
        int disabled = a.getColor(R.styleable.NearButton_nxDisabledColor, 0);
        a.recycle();
        if (color != 0) {
            setDrawableColor(color);
            setDisabledColor(disabled != 0 ? disabled : (color & 0x00FFFFFF) | 0x4D000000);
            startAnimColorMode(true);
        }
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }
}
