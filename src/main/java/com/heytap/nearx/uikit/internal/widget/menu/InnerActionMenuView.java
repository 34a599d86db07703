package com.heytap.nearx.uikit.internal.widget.menu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.ActionMenuView;

/** The toolbar's menu view. */
public class InnerActionMenuView extends ActionMenuView {
    public InnerActionMenuView(Context context) {
        super(context);
    }

    public InnerActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
