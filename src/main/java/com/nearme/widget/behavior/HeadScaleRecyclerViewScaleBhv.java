/*
 * Binds HeadBaseScrollScale to a RecyclerView-style target. The first qualifying nested-scroll
 * start that finds a first child records the app bar, toolbar and divider line, plus that child's
 * screen y as baseTop, with collapseTop scrollRange above it. Scroll events then call the
 * inherited updateScale. On API 23 and up this uses a View.OnScrollChangeListener; below that, a
 * NearRecyclerView target gets an added RecyclerView.OnScrollListener. Both skip the update while
 * enabled is false.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

public class HeadScaleRecyclerViewScaleBhv extends HeadBaseScrollScale {

    public HeadScaleRecyclerViewScaleBhv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadScaleRecyclerViewScaleBhv() {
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
            // Once baseTop and scaleRange are positive, setup has run and is skipped.
            if (baseTop > 0 && scaleRange > 0) {
                return true;
            }
            // An empty target yields no first child, and setup stops until a later start.
            final View firstChild = ((ViewGroup) target).getChildAt(0);
            if (firstChild == null) {
                return true;
            }
            scaleRange = child.getTotalScaleRange();
            context = coordinatorLayout.getContext();
            appBarLayout = child;
            toolbar = (NearToolbar) appBarLayout.findViewById(R.id.toolbar);
            contentView = target;
            // Example: first child at y 450 with scrollRange 200 gives baseTop 450 and collapseTop
            // 250.
            firstChild.getLocationOnScreen(screenLocation);
            startTop = screenLocation[1];
            baseTop = startTop;
            collapseTop = baseTop - scrollRange;
            dividerView = appBarLayout.findViewById(R.id.divider_line);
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
            } else if (target instanceof NearRecyclerView) {
                ((NearRecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (!enabled) {
                            return;
                        }
                        updateScale();
                    }
                });
            }

        }
        // Returns true on every path.
        return true;
    }

}
