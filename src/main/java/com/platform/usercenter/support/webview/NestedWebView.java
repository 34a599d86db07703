/*
 * Wraps the WebView's own scrolling in nested-scroll calls. A down event starts a vertical nested
 * scroll. Each move offers its distance to the parent first, lets the page scroll with the rest,
 * then reports what is left back to the parent. Other actions stop the nested scroll. Events reach
 * WebView as copies shifted by how far the view has moved in its window, so page coordinates stay
 * steady while a parent moves it.
 */
package com.platform.usercenter.support.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * A WebView that takes part in nested scrolling, so a collapsing toolbar or a parent scroll view
 * moves with the page's vertical drags.
 */
public class NestedWebView extends WebView implements NestedScrollingChild {

    /**
     * Filled by the helper: how far the view moved in its window and how much the parent used;
     * index 1 is the vertical part.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private NestedScrollingChildHelper childHelper;
    private int lastY;
    /**
     * Total distance the view has moved in its window during this gesture; it is added to every
     * copied event.
     */
    private int nestedOffsetY;

    public NestedWebView(Context context) {
        super(context);
        init();
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The copy is shifted and passed on, so the caller's event stays unchanged; the copy is
        // recycled at the end.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int eventY = (int) ev.getY();
        event.offsetLocation(0, nestedOffsetY);
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastY 500 and eventY 480 give 20, asking to
                // scroll toward the end of the page.
                int deltaY = lastY - eventY;
                lastY = eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    // If the parent takes 15 of 20 and the view moves up 15 (scrollOffset[1] =
                    // -15), 5 remain, lastY becomes 495, and the event is shifted by 15 to match
                    // the view's new place.
                    deltaY -= scrollConsumed[1];
                    lastY = eventY - scrollOffset[1];
                    event.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                handled = super.onTouchEvent(event);
                // The distance still left is offered to the parent as unconsumed; any move of the
                // view is added to the event, the total offset and lastY.
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    event.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_DOWN:
                handled = super.onTouchEvent(event);
                lastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            // Up, cancel and any other action, including a second finger going down, end the
            // nested scroll.
            default:
                handled = super.onTouchEvent(event);
                stopNestedScroll();
                break;
        }
        event.recycle();
        return handled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The helper is null until init runs after the super constructor, so each delegate accepts
        // earlier calls and then answers false.
        if (childHelper != null) {
            childHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper != null && childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper != null && childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (childHelper != null) {
            childHelper.stopNestedScroll();
        }
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper != null && childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return childHelper != null && childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper != null && childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper != null && childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper != null && childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
