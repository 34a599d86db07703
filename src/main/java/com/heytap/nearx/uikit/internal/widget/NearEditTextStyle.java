package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.heytap.nearx.uikit.widget.NearEditText;

/** How an edit text of one theme is styled, and its accent colour. */
public interface NearEditTextStyle {
    void applyStyle(NearEditText editText, AttributeSet attributeSet);

    int getThemeColor(Context context);
}
