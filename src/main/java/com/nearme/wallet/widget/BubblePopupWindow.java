/*
 * A PopupWindow subclass whose constructors pass -1 for the unspecified style arguments and keep
 * the given context.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {

    private Context context;

    private View contentView;

    public BubblePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BubblePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr,-1);
        this.context = context;
    }

    @Override
    public View getContentView() {
        // Returns the content view set on the popup.
        return super.getContentView();
    }
}
