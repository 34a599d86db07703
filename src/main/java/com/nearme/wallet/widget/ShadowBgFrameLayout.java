/*
 * Refuses a touch-down in the top 66.99 pixels, so that strip doesn't take gestures; other touches
 * get normal FrameLayout handling.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ShadowBgFrameLayout extends FrameLayout {

    public ShadowBgFrameLayout(Context context) {
        this(context, null);
    }

    public ShadowBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only when no child took the event; returning false leaves the down to views
        // beneath and the parent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && event.getY() < 66.99) {
            return false;
        }
        return super.onTouchEvent(event);
    }

}
