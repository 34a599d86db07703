/*
 * A RecyclerView whose own touch handling never consumes events, so touches it receives go back up
 * to its parents.
 */
package com.nearme.wallet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 不消耗滑动事件的recyclerview
 */
public class NoTouchRecyclerView extends RecyclerView {
    public NoTouchRecyclerView(Context context) {
        super(context);
    }

    public NoTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false here also skips RecyclerView's own scrolling on touch.
        return false;
    }

}
