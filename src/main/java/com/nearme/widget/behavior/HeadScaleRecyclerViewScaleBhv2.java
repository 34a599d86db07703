/*
 * Binds HeadBaseScrollScale2 to a NearRecyclerView target. It derives every position from the app
 * bar's measured height, the screen width and resources rather than by measuring a child. On the
 * first qualifying start it records the views and the divider's LayoutParams, sets the windows,
 * and adds a scroll listener that calls updateScale. startNestedScroll returns false on every
 * path.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

public class HeadScaleRecyclerViewScaleBhv2 extends HeadBaseScrollScale2 {

    public HeadScaleRecyclerViewScaleBhv2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadScaleRecyclerViewScaleBhv2() {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return startNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }



    @Override
    public final boolean startNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int axes, int type) {
        final boolean started =
                (axes & View.SCROLL_AXIS_VERTICAL) != 0
                        && child.hasScrollableChildren()
                        && coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight();
        if (started) {
            if (baseTop > 0 && scaleRange > 0) {
                // Once baseTop and scaleRange are positive, setup is skipped.
                return false;
            }
            scaleRange = child.getTotalScaleRange();
            context = coordinatorLayout.getContext();
            appBarLayout = child;
            toolbar = (NearToolbar) appBarLayout.findViewById(R.id.toolbar);
            contentView = target;
            dividerView = appBarLayout.findViewById(R.id.divider_line);
            if (dividerView != null) {
                layoutParams = dividerView.getLayoutParams();
            }
            // The divider starts two common margins narrower than the screen, so adding widthRange
            // in updateScale brings it to full screen width.
            baseWidth = resources.getDisplayMetrics().widthPixels - widthRange;
            // Example: an app bar measured at 300 with titleOffset 40 and scrollRange 200 gives
            // baseTop 340 and threshold 240. expandedTop is baseTop less another resource height.
            baseTop = appBarLayout.getMeasuredHeight() + titleOffset;
            startTop = baseTop;
            threshold = baseTop - scrollRange / 2;
            expandedTop = baseTop - resources.getDimensionPixelOffset(R.dimen.NXline_width_range_count_height);
            ((NearRecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // This listener has no enabled check, so every scroll updates the scale.
                    updateScale();
                }
            });
        }
        // Returns false after setup as well, so this behavior never accepts the nested scroll;
        // scale updates come only from the listener.
        return false;
    }
}
