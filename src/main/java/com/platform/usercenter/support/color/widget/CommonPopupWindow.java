/*
 * A PopupWindow subclass set up through chained calls. The constructor fixes the size to
 * wrap-content, sets an empty background and makes outside touches close the popup.
 * setContentView(int) inflates the layout and keeps its root, and setView and showTopCenter then
 * rely on that root. So the call order must be setContentView first, then click bindings and
 * display, each call returning this.
 */
package com.platform.usercenter.support.color.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CommonPopupWindow extends PopupWindow {

    private Context mContext;
    private View mParentView;

    public CommonPopupWindow(Context mContext) {
        this.mContext = mContext;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is touchable but not focusable, so the window beneath keeps key input. An
        // outside touch closes it alongside the ColorDrawable background.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(false);
    }

    public CommonPopupWindow setContentView(int layoutId) {
        // The layout is inflated with a null parent, so root layout params from the XML are not
        // applied. The root is kept for the later findViewById and measure calls.
        mParentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        setContentView(mParentView);
        return this;
    }

    public CommonPopupWindow showTopCenter(View anchorView) {
        // The popup is not laid out yet, so it is measured without constraints to learn its
        // natural width. The x offset centres it on the anchor: an anchor of 200 px and a popup of
        // 120 px give (200 - 120) / 2 = 40. The y offset of minus the anchor height moves it from
        // below the anchor up to the anchor's top edge.
        mParentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        showAsDropDown(anchorView, (anchorView.getWidth() - mParentView.getMeasuredWidth()) / 2,
                 -anchorView.getHeight());
        return this;
    }

    /**
     * Binds a click listener to one child of the inflated layout. Called before
     * setContentView(int), it throws a NullPointerException with a hint message.
     */
    public CommonPopupWindow setView(int viewId, View.OnClickListener listener) {
        if (mParentView != null) {
            View view = mParentView.findViewById(viewId);
            view.setOnClickListener(listener);
        } else {
            throw new NullPointerException("should call setContentView before");
        }
        return this;
    }

    public CommonPopupWindow setDismissListener(OnDismissListener dismissListener) {
        setOnDismissListener(dismissListener);
        return this;
    }
}
