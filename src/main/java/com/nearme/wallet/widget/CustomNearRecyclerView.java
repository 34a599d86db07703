/*
 * Turns scrolling of a vertical list into one pixel offset and visible-range reports for a
 * registered ScrollListener, and decides which drag direction this list takes from nested
 * horizontal lists. An internal scroll listener records the top and height of whichever item is
 * first visible. It sums the recorded heights before that item into listOffset and reports
 * -(listOffset + scrollY). scrollY comes from the view's own scroll callbacks: onScrollChange from
 * M on, onOverScrolled below it. onInterceptTouchEvent locks a drag to one axis once it passes the
 * slop, then leaves horizontal drags over a HorRecyclerView to that child and takes vertical drags
 * itself.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.widget.HorRecyclerView;

public class CustomNearRecyclerView extends NearRecyclerView {

    /**
     * Maps a position to {top, height} of the item as last seen while it was the first visible
     * child; entries are overwritten but never removed.
     */
    private SparseArray<int[]> itemHeights = new SparseArray<int[]>(0);

    /**
     * Vertical scroll value from the view scroll callbacks; it is added to listOffset in every
     * reported offset and reset to 0 when the view becomes visible.
     */
    private int scrollY;

    private ScrollListener scrollListener;

    /**
     * Distance in pixels from the start of the list to the top of the viewport, derived in
     * onScrolled from the recorded heights.
     */
    private int listOffset;

    /**
     * Drag threshold in pixels for axis locking; the constructor sets its final value.
     */
    private int touchSlop;

    /**
     * Axis lock for the current gesture; at most one of horScroll and verScroll is true, and both
     * clear on down, up and cancel.
     */
    private boolean horScroll;

    private boolean verScroll;

    private int downX;

    private int downY;

    public CustomNearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(scrollListener!= null) {
                    scrollListener . onScrollStateChanged(newState);
                }
            }

            // Offset and range reports are produced only for a LinearLayoutManager; with other
            // layout managers only the scroll state is forwarded.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LayoutManager lm = recyclerView.getLayoutManager();

                if (lm instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
                    int fpos = linearLayoutManager.findFirstVisibleItemPosition();

                    // Child 0 is taken as the view at position fpos, and its top is measured
                    // relative to this list.
                    View firstVisibleItemView =  recyclerView.getChildAt(0);

                    if(firstVisibleItemView != null) {
                        int[] itemDesc = itemHeights.get(fpos);
                        if (itemDesc == null) {
                            itemDesc = new int[2];
                        }

                        itemDesc[1] = firstVisibleItemView . getHeight();
                        itemDesc[0] = firstVisibleItemView . getTop();

                        // An existing array is reused, so append just stores it again; for a key
                        // below the largest key, SparseArray.append falls back to put.
                        itemHeights.append(fpos, itemDesc);
                    }

                    int fpHeight = 0;

                    // Positions never recorded as first visible have no entry and add 0, so the
                    // sum covers only heights seen so far.
                    for(int i = 0; i < fpos; i++) {
                        int[] id = itemHeights.get(i);

                        if(id!= null) {
                            fpHeight += id[1];
                        }
                    }

                    int[] fpId = itemHeights.get(fpos);

                    if(fpId != null) {
                        // Subtracting the top adds the hidden part of the first item. Example:
                        // heights 200 and 150 recorded for positions 0 and 1, with position 2
                        // first visible at top -40, give 350 - (-40) = 390.
                        fpHeight -= fpId[0];
                    }

                    listOffset = fpHeight;

                    if(scrollListener != null) {
                        // The listener gets the negated total, so a listOffset of 390 with scrollY
                        // 0 reports -390.
                        scrollListener . onOffsetChanged(-(listOffset + scrollY));

                        // Counts the partly visible items at both ends.
                        int visibleCount = linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition() + 1;

                        scrollListener . onVisibleRangeChanged(fpos, visibleCount, linearLayoutManager.getItemCount());
                    }
                }
            }
        });

        // From Android M this platform View listener keeps scrollY current, and below M
        // onOverScrolled does the same. It is the View overload, distinct from the
        // setOnScrollChangeListener(ScrollListener) overload that stores the custom listener.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int newX, int newY, int oldX, int oldY) {
                    if(oldY != newY) {
                        scrollY = newY;
                        ScrollListener list = scrollListener;
                        if (list != null) {
                            // is scrolling
                            list . onOffsetChanged(-(listOffset + scrollY));
                        }
                    }
                }
            });
        }

        // The scaled system slop is replaced at once by a fixed 15 pixels, so axis locking does
        // not follow the device density.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        touchSlop = 5*3;
    }

    public CustomNearRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Down, up and cancel store the point and clear both flags, and each move compares the total
     * displacement from the down point with touchSlop. Example: down at (100,100) and a move to
     * (130,110) give dx 30 and dy 10, so the drag locks horizontal; equal displacements change
     * neither flag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                resetScrollFlags();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - downX;
                int dy = y - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    horScroll = true;
                    verScroll = false;
                }

                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    verScroll = true;
                    horScroll = false;
                }

                break;
            case MotionEvent.ACTION_UP:
                downX = x;
                downY = y;
                resetScrollFlags();
                break;
            case MotionEvent.ACTION_CANCEL:
                downX = x;
                downY = y;
                resetScrollFlags();
                break;
            default:
                break;
        }

        LogUtil.i("isHorScroll:" + horScroll + " specialView:" + hitsHorRecyclerView(this, (int) e.getRawX(), (int) e.getRawY()));
        // A horizontal drag over a HorRecyclerView returns false so the nested list keeps the
        // gesture, and a vertical drag returns true and takes it from the children. super still
        // runs in both branches, so RecyclerView sees every event.
        if (horScroll && hitsHorRecyclerView(this, (int)e.getRawX(), (int)e.getRawY())) {
            super.onInterceptTouchEvent(e);
            return false;
        } else if(verScroll) {
            super.onInterceptTouchEvent(e);
            return true;
        }

        return super.onInterceptTouchEvent(e);
    }

    private void resetScrollFlags() {
        horScroll = false;
        verScroll = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.scrollY = scrollY;
            ScrollListener list = scrollListener;
            if (list != null) {
                // is scrolling
                list.onOffsetChanged(-(listOffset + scrollY));
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Coming back into view resets scrollY, so the next report rests on listOffset alone.
        if(visibility == View.VISIBLE) {
            scrollY = 0;
        }
    }

    /**
     * Overload that takes the custom ScrollListener and only stores it. Each callback reads the
     * field when it fires, so passing null stops the reports.
     */
    public void setOnScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * True when the view found under the raw screen point is a HorRecyclerView.
     */
    private boolean hitsHorRecyclerView(View view, int x, int y) {
        View targetView = findViewAt(view, x, y);
        return targetView instanceof HorRecyclerView;
    }

    /**
     * Depth-first search in child index order. A ViewGroup other than HorRecyclerView is never
     * returned itself, only a matching descendant, while plain views and HorRecyclerView are
     * leaves tested against their global visible rect. The first match wins, so among overlapping
     * children the lowest index is returned, and a group with no matching leaf returns null.
     */
    private View findViewAt(View viewGroup, int x, int y) {
        if (viewGroup instanceof ViewGroup && !(viewGroup instanceof HorRecyclerView)) {
            for (int i = 0, count = ((ViewGroup) viewGroup).getChildCount(); i < count; i++) {
                View child = ((ViewGroup) viewGroup).getChildAt(i);
                View foundView = findViewAt(child, x, y);
                if (foundView != null) {
                    return foundView;
                }
            }

            return null;
        }

        Rect frame = new Rect();
        viewGroup.getGlobalVisibleRect(frame);
        if (frame.contains(x, y)) {
            return viewGroup;
        } else {
            return null;
        }
    }

    public interface ScrollListener {

        /**
         * fpos is the first visible position, vcount counts positions from first to last visible
         * inclusive, and total is the adapter item count.
         */
        void onVisibleRangeChanged(int fpos, int vcount, int total);

        void onScrollStateChanged(int newState);

        /**
         * offset is -(listOffset + scrollY), so it is 0 at the top and negative below it.
         */
        void onOffsetChanged(int offset);
    }

}
