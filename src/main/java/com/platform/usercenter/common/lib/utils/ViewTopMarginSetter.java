/*
 * Groups views so that one value sets every top margin at once, and reads that value back from the
 * first view added. Only views whose layout params are MarginLayoutParams are changed or read;
 * others are skipped, or read as 0.
 */
package com.platform.usercenter.common.lib.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the top margin of its views together; an animator drives it through setTopMargin.
 */
public class ViewTopMarginSetter {
    private final List<View> mViews = new ArrayList<>();

    public void addView(View view) {
        if (view != null) {
            mViews.add(view);
        }
    }

    public void setTopMargin(int topMargin) {
        for (View view : mViews) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
                // Reassigning the params makes the view request a new layout, so the changed
                // margin takes effect.
                view.setLayoutParams(params);
            }
        }
    }

    public int getTopMargin() {
        return mViews.isEmpty() ? 0 : getViewTopMargin(mViews.get(0));
    }

    public static int getViewTopMargin(View view) {
        if (view == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).topMargin : 0;
    }
}
