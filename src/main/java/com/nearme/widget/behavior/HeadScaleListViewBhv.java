/*
 * Handles a list target under a NearAppBarLayout. When nested scrolling first qualifies, it
 * records scroll bounds from the list's first child, then calls the inherited updateScrollState on
 * each scroll event while canScroll is true. The context constructor registers a
 * ScrollSyncListener on the inherited scroller. On every spring update, that listener scrolls the
 * AbsListView target by the spring's movement since the previous update. Setup runs only until
 * bottomBound and lastOffset are both positive.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.nearx.uikit.internal.widget.e.a.SpringUpdateListener;
import com.heytap.nearx.uikit.internal.widget.e.a.SpringWrapper;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

public class HeadScaleListViewBhv extends HeadBaseScroll implements AbsListView.OnScrollListener {
    private ScrollSyncListener scrollSync;

    public HeadScaleListViewBhv(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor attaches the spring listener.
        scrollSync = new ScrollSyncListener();
        scroller.addListener(scrollSync);
    }

    public HeadScaleListViewBhv() {
    }

    /**
     * Routes the framework callback to startNestedScroll, which holds the setup.
     */
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return startNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public final boolean startNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int axes, int type) {
        // Qualifies only vertical scrolls, and only when the app bar has scrollable children and
        // the target's direct child fits within the app bar's height.
        final boolean started =
                (axes & View.SCROLL_AXIS_VERTICAL) != 0
                        && child.hasScrollableChildren()
                        && coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight();
        if (started) {
            // Both values are positive only after setup has run, so recording is skipped on later
            // starts.
            if (bottomBound > 0 && lastOffset > 0) {
                return true;
            }
            lastOffset = child.getTotalScaleRange();
            context = coordinatorLayout.getContext();
            appBarLayout = child;
            toolbar = (NearToolbar) appBarLayout.findViewById(R.id.toolbar);
            scrollTarget = target;
            // A target with no children has nothing to measure. Setup stops before the bounds are
            // recorded.
            if (((ViewGroup) scrollTarget).getChildCount() == 0) {
                return true;
            }
            ((ViewGroup) scrollTarget).getChildAt(0).getLocationOnScreen(location);
            // The first child's screen y at this moment is the expanded position. bottomBound
            // equals it, and topBound lies scrollHeight above it.
            collapseThreshold = location[1];
            bottomBound = collapseThreshold;
            topBound = bottomBound - scrollHeight;
            // Shows the divider line and captures the title view's top padding, measured height
            // and LayoutParams for the inherited update logic.
            expandView = appBarLayout.findViewById(R.id.divider_line);
            expandView.setVisibility(View.VISIBLE);
            titleTopPadding = titleView.getPaddingTop();
            expandedHeight = titleView.getMeasuredHeight();
            headerLayoutParams = titleView.getLayoutParams();
            fullHeight = titleView.getMeasuredHeight();
            // On API 23 and up any target gets a View.OnScrollChangeListener. Below that, only an
            // AbsListView target is hooked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!canScroll) {
                            return;
                        }
                        updateScrollState();
                    }
                });
            } else if (target instanceof AbsListView) {
                ((AbsListView) target).setOnScrollListener(this);
            }

        }
        // Returns true whether or not setup ran.
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!canScroll) {
            return;
        }
        updateScrollState();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Keeps the list in step with the inherited spring scroller.
     */
    final class ScrollSyncListener extends SpringUpdateListener {
        /**
         * Scrolls by the spring's position minus pendingOffset, then stores the new position, so
         * each update applies only the movement since the last one. Example: pendingOffset 40 and
         * position 55 scroll the list 15 pixels.
         */
        @Override
        public final void onSpringUpdate(SpringWrapper spring) {
            ((AbsListView) scrollTarget).scrollListBy((int) (spring.currentState.position - pendingOffset));
            pendingOffset = scroller.currentState.position;
        }
    }
}
