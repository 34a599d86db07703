/*
 * RecyclerView that reports every touch as unhandled in onTouchEvent, so its own drag and fling
 * handling there never runs.
 */
package com.nearme.wallet.autoswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class UnclickableRecycleView extends RecyclerView {

    public UnclickableRecycleView(Context context) {
        super(context);
    }

    public UnclickableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnclickableRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
