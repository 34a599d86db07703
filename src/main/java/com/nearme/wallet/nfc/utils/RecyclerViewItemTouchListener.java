/*
 * Turns touches on RecyclerView items into item clicks by feeding intercepted events to a
 * GestureDetector. Only onSingleTapUp returns true, so only the up event of a tap makes
 * onInterceptTouchEvent send onItemClick and consume the event. The other gesture callbacks only
 * change the background of the touched item. The detector receives only events that land on an
 * item while a listener is set, and onTouchEvent does nothing after an interception.
 */
package com.nearme.wallet.nfc.utils;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;

import java.util.List;

/**
 * Reports single taps on items through OnItemClickListener from onInterceptTouchEvent. Highlighting
 * is optional: it is set on down and cleared on tap, scroll, fling or long press. Taps inside
 * listed child views are left to those views.
 */
public class RecyclerViewItemTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * The detector is built once in the four-argument constructor and is fed only from
     * onInterceptTouchEvent.
     */
    GestureDetector gestureDetector;
    private OnItemClickListener itemClickListener;
    private boolean highlightOnTouch;
    /**
     * This list stays null unless the list-taking constructor is used. A tap inside any visible
     * view with one of these ids is not reported as an item click.
     */
    private List<Integer> childViewIds;

    /**
     * This constructor always turns highlighting off. It delegates first and then records the
     * excluded ids, so the detector exists before the ids are set.
     */
    public RecyclerViewItemTouchListener(Context context, RecyclerView recyclerView,
            OnItemClickListener itemClickListener, List<Integer> ids) {
        this(context, false, recyclerView, itemClickListener);
        this.childViewIds = ids;
    }

    /**
     * The highlight parameter is captured by the gesture callbacks, while highlightOnTouch is used
     * in onInterceptTouchEvent. Both hold the same value.
     */
    public RecyclerViewItemTouchListener(Context context, boolean highlight,
            RecyclerView recyclerView, OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        highlightOnTouch = highlight;
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public final boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes GestureDetector report the tap's up event as
                        // handled, and that is the only result onInterceptTouchEvent treats as a
                        // click.
                        return true;
                    }

                    @Override
                    public final void onLongPress(MotionEvent e) {
                        // A long press clears the highlight but reports no item click, and the
                        // detector does not fire onSingleTapUp after a long press.
                        if (e != null) {
                            View child = recyclerView
                                    .findChildViewUnder(e.getX(), e.getY());
                            if (child != null
                                    && RecyclerViewItemTouchListener.this.itemClickListener
                                    != null) {
                                if (highlight) {
                                    child.setBackground(new ColorDrawable(
                                            AppUtil.getAppContext().getResources()
                                                    .getColor(R.color.transparent)));
                                }
                                recyclerView.getChildAdapterPosition(child);
                            }
                        }
                    }

                    @Override
                    public final boolean onDown(MotionEvent e) {
                        // The item under the finger is highlighted. The superclass returns false,
                        // so the down event itself is never intercepted.
                        if (e != null) {
                            View child = recyclerView
                                    .findChildViewUnder(e.getX(), e.getY());
                            if (child != null && highlight) {
                                child.setBackground(new ColorDrawable(
                                        AppUtil.getAppContext().getResources()
                                                .getColor(R.color.black_op03)));
                            }
                        }
                        return super.onDown(e);
                    }

                    @Override
                    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY) {
                        // e1 is the down event, so the highlight is cleared on the item where the
                        // gesture began, even if the finger is now over another one.
                        if (e1 != null) {
                            View child = recyclerView
                                    .findChildViewUnder(e1.getX(), e1.getY());
                            if (child != null && highlight) {
                                child.setBackground(new ColorDrawable(
                                        AppUtil.getAppContext().getResources()
                                                .getColor(R.color.transparent)));
                            }
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                    @Override
                    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
                        // A scroll clears the highlight from the item where it started, as a fling
                        // does, so dragging a list never leaves a pressed item shaded.
                        if (e1 != null) {
                            View child = recyclerView
                                    .findChildViewUnder(e1.getX(), e1.getY());
                            if (child != null && highlight) {
                                child.setBackground(new ColorDrawable(
                                        AppUtil.getAppContext().getResources()
                                                .getColor(R.color.transparent)));
                            }
                        }
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                });
    }

    /**
     * Nothing is done here, because the click is already sent when onInterceptTouchEvent returns
     * true on the tap's final event.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Events outside every item, or sent while no listener is set, skip the detector. A
        // gesture that starts in a gap between items therefore never feeds it a down event.
        if (e != null) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && itemClickListener != null) {
                if (gestureDetector.onTouchEvent(e)) {
                    // The down-time highlight is removed before the excluded-view check, so it is
                    // cleared even when the tap goes to a sub-view.
                    if (highlightOnTouch) {
                        child.setBackground(new ColorDrawable(
                                AppUtil.getAppContext().getResources()
                                        .getColor(R.color.transparent)));
                    }
                    if (!Utilities.isNullOrEmpty(childViewIds)) {
                        for (Integer childViewId : childViewIds) {
                            View childView = child.findViewById(childViewId);
                            if (childView != null && childView.getVisibility() == View.VISIBLE) {
                                // The sub-view's getY is relative to its parent, so the item's y
                                // is added to reach RecyclerView coordinates. A view at y 20
                                // inside an item at y 300 covers 320 up to 320 plus its measured
                                // height.
                                RectF rectF = new RectF(childView.getX(),
                                        childView.getY() + child.getY(),
                                        childView.getX() + childView.getMeasuredWidth(),
                                        childView.getY() + child.getY()
                                                + childView.getMeasuredHeight());
                                if (rectF.contains(e.getX(), e.getY())) {
                                    // No item click is sent and the event is not consumed, so it
                                    // keeps going to the sub-view.
                                    return false;
                                }
                            }
                        }
                    }

                    // The position can be RecyclerView.NO_POSITION when the item has no adapter
                    // position, for example while a layout is pending. Returning true makes the
                    // RecyclerView intercept the event.
                    itemClickListener.onItemClick(child, rv.getChildAdapterPosition(child));
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
