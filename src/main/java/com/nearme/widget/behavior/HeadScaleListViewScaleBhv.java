/*
 * Binds HeadBaseScrollScale to a list target. On the first qualifying nested-scroll start, it
 * records the app bar, toolbar and divider line, and takes the first child's screen y as baseTop.
 * It then routes scroll events to the inherited updateScale. On API 23 and up this uses
 * View.OnScrollChangeListener; below that, an AbsListView target gets this class as its
 * OnScrollListener. Scroll events do nothing while enabled is false.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

public class HeadScaleListViewScaleBhv extends HeadBaseScrollScale implements AbsListView.OnScrollListener {


    public HeadScaleListViewScaleBhv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadScaleListViewScaleBhv() {
    }

    @Override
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
            // Setup is done once baseTop and scaleRange are positive, and later starts return at
            // once.
            if (baseTop > 0 && scaleRange > 0) {
                return true;
            }
            // The target is treated as a ViewGroup and needs a child to measure. With none, setup
            // waits for a later start.
            if (((ViewGroup) target).getChildCount() == 0) {
                return true;
            }
            scaleRange = child.getTotalScaleRange();
            context = coordinatorLayout.getContext();
            appBarLayout = child;
            toolbar = (NearToolbar) appBarLayout.findViewById(R.id.toolbar);
            contentView = target;
            ((ViewGroup) contentView).getChildAt(0).getLocationOnScreen(screenLocation);
            // The first child's y at setup is the expanded position, and collapseTop lies
            // scrollRange above it. Example: first child at y 480 with scrollRange 200 gives
            // collapseTop 280.
            startTop = screenLocation[1];
            baseTop = startTop;
            collapseTop = baseTop - scrollRange;
            dividerView = appBarLayout.findViewById(R.id.divider_line);
            // Made visible here; from now on updateScale controls its alpha and width.
            dividerView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (!enabled) {
                            return;
                        }
                        updateScale();
                    }
                });
            } else if (target instanceof AbsListView) {
                ((AbsListView) target).setOnScrollListener(this);
            }

        }
        // Returns true on every path.
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!enabled) {
            return;
        }
        updateScale();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
