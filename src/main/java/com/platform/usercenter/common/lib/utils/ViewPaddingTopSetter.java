/*
 * Wraps one view so its top padding can be read and written as an int property while the other
 * three paddings are kept. A null view reads as 0 and ignores writes.
 */
package com.platform.usercenter.common.lib.utils;

import android.view.View;

/**
 * Sets a view's top padding; an animator drives it through setPaddingTop.
 */
public class ViewPaddingTopSetter {
    private final View mView;

    public ViewPaddingTopSetter(View view) {
        mView = view;
    }

    public void setPaddingTop(int paddingTop) {
        if (mView != null) {
            mView.setPadding(mView.getPaddingLeft(), paddingTop, mView.getPaddingRight(), mView.getPaddingBottom());
        }
    }

    public int getPaddingTop() {
        return mView == null ? 0 : mView.getPaddingTop();
    }
}
