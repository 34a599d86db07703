/*
 * Lets this list keep mostly horizontal drags and hands steeper drags back to its parent through
 * requestDisallowInterceptTouchEvent. Each move is classified against a reference point that
 * advances only once movement passes the touch slop.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class NestedScrollingRecyclerView extends RecyclerView {

    private int touchSlop;

    private int lastX;

    private int lastY;

    private boolean notInterceptWhenScrollToEdge;

    public NestedScrollingRecyclerView(Context context) {
        this(context, null);
    }

    public NestedScrollingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());

        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        // A stored point of (0,0) counts as unset, so it is replaced by the current point.
        if (lastX == 0 && lastY == 0) {
            lastX = x;
            lastY = y;
        }

        boolean isNestedTouch = false;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent is blocked from intercepting at the start of every gesture, and later
                // moves decide whether to release it. Down also reaches the assignment below, so
                // the down point becomes the reference.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;

            case MotionEvent.ACTION_MOVE:

                int dy = y - lastY;
                int dx = x - lastX;
                // Movement is measured from the last point that moved at least touch slop away,
                // not from the down point.
                double distance = Math.sqrt(dx * dx + dy * dy);

                if(distance < touchSlop) {
                    isNestedTouch = true;
                    // Keep the previous reference point so small moves add up.
                    x = lastX;
                    y = lastY;
                } else if(Math.abs(dy) == 0  && Math.abs(dx)  != 0) {
                    isNestedTouch = true;
                } else{
                    // A vertical-to-horizontal ratio up to 1.5 keeps the drag here: dx 20 with dy
                    // 25 gives 1.25 and stays, and dx 10 with dy 30 gives 3 and goes to the
                    // parent. dx 0 with a nonzero dy divides to infinity in double arithmetic and
                    // also goes to the parent.
                    isNestedTouch = (1.0 * Math.abs(dy) / Math.abs(dx)) <= 1.5;
                }

                if(notInterceptWhenScrollToEdge) {
                    // With the edge option on, a drag is kept only if the list can still scroll
                    // against the finger: a move to the right (positive dx) needs room to scroll
                    // left.
                    if(isNestedTouch && canScrollHorizontally(-dx)) {
                        isNestedTouch = true;
                    } else {
                        isNestedTouch = false;
                    }
                }
                break;
        }

        lastX = x;
        lastY = y;

        // super runs first on every event so RecyclerView tracks the gesture. Interception also
        // needs isNestedTouch, which stays false on down and up, so only moves can be intercepted.
        boolean isInterCept = super.onInterceptTouchEvent(e) && isNestedTouch;

        // Only moves change the parent's permission, and releasing it lets the parent intercept
        // the rest of a steep drag or a drag at the edge.
        if(e.getAction() == MotionEvent.ACTION_MOVE) {
            if(isNestedTouch) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return isInterCept;
    }

    public void setNotInterceptWhenScrollToEdge(boolean notInterceptWhenScrollToEdge) {
        this.notInterceptWhenScrollToEdge = notInterceptWhenScrollToEdge;
    }
}
