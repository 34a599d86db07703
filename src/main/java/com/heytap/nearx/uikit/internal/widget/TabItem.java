/*
 * Reads the text, icon and layout resource from the TabItem styleable attributes once, during
 * construction, into final public fields, so a TabItem declared in layout XML holds those three
 * values.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.DrawableUtils;

public final class TabItem extends View {
    public final CharSequence text;
    public final Drawable icon;
    public final int layoutResId;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
        text = a.getText(R.styleable.TabItem_android_text);
        icon = DrawableUtils.getDrawable(context, a, R.styleable.TabItem_android_icon);
        // A missing layout attribute yields 0.
        layoutResId = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        a.recycle();
    }
}
