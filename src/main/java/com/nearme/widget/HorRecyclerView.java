/*
 * Lets a RecyclerView nested in another scrolling parent claim a drag only after the finger has
 * moved past the edge slop in a direction its layout manager can scroll. Down events record the
 * starting point and the active pointer. Move events compare the displacement with that start and
 * either ask the parent not to intercept and let RecyclerView decide, or release the parent and
 * leave the gesture alone. Once RecyclerView is already dragging, moves go straight to its own
 * handling.
 */
package com.nearme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.LogUtil;

public class HorRecyclerView extends RecyclerView {

    /**
     * Pixel distance a move must exceed on an axis before this view claims the gesture, taken from
     * the scaled edge slop.
     */
    private int edgeSlop;

    /**
     * -1 marks that no pointer is tracked.
     */
    private int defaultPointerId = -1;

    private int activePointerId = defaultPointerId;

    private int initialX;

    private int initialY;

    public HorRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e == null) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(e);
        final int ev = MotionEventCompat.getActionIndex(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before rounding is applied to both start and move coordinates, so
                // their differences stay consistent; for example, 10.2 becomes 11 and 30.2 becomes
                // 31, giving a dx of 20.
                initialX = Math.round(e.getX() + 0.5f);
                initialY = Math.round(e.getY() + 0.5f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger takes over as the active pointer and resets the start point, so
                // later moves are measured from where it landed.
                activePointerId = MotionEventCompat.getPointerId(e, ev);
                initialX = Math.round(MotionEventCompat.getX(e, ev) + 0.5f);
                initialY = Math.round(MotionEventCompat.getY(e, ev) + 0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = e.findPointerIndex(activePointerId);
                // When the active pointer is no longer in the event, findPointerIndex gives -1 and
                // this move is not intercepted.
                if (index < 0) {
                    return false;
                }

                final int x = Math.round(MotionEventCompat.getX(e, index) + 0.5f);
                final int y = Math.round(MotionEventCompat.getY(e, index) + 0.5f);
                LogUtil.i("x=" + x + " y=" + y + " initX=" + initialX + " initY=" + initialY);
                if (getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    final int dx = x - initialX;
                    final int dy = y - initialY;
                    boolean startScroll = false;
                    // Example with a horizontal-only layout and edgeSlop 24: dx 30 with dy 10
                    // passes here and the parent is blocked. dx 10 with dy 40 fails both branches
                    // because vertical scrolling is impossible, so the parent stays free and false
                    // is returned. A layout that scrolls both ways skips the dominance test. A
                    // layout manager must be set.
                    if (getLayoutManager().canScrollHorizontally() && Math.abs(dx) > edgeSlop &&
                            (getLayoutManager().canScrollVertically() || Math.abs(dx) > Math.abs(dy))) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        startScroll = true;
                    } else if (getLayoutManager().canScrollVertically() && Math.abs(dy) > edgeSlop &&
                            (getLayoutManager().canScrollHorizontally() || Math.abs(dy) > Math.abs(dx))) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        startScroll = true;
                    } else {
                        // Neither axis qualifies yet, so the parent is allowed to intercept again.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (startScroll) {
                        return super.onInterceptTouchEvent(e);
                    } else {
                        return false;
                    }
                } else {
                    return super.onInterceptTouchEvent(e);
                }
            default:
                break;
        }

        return super.onInterceptTouchEvent(e);
    }
}
