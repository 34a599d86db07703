/*
 * Simpler app bar behavior that turns the scroll position into a single scale progress.
 * updateScrollState takes the first visible child of scrollTarget, or scrollTarget itself, and
 * measures how far its screen Y has moved above topBound. That distance is capped at
 * maxScrollDistance and passed to the app bar as the fraction offset / maxScrollDistance. The
 * caller must set scrollTarget and appBarLayout first; onStopNestedScroll only records the first
 * child's screen position into location.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

public class HeadBaseScroll3 extends CoordinatorLayout.Behavior {


    /**
     * 目标滚动view
     */
    public View scrollTarget;
    /**
     * A variable holds NearAppBarLayout .
     */
    public NearAppBarLayout appBarLayout;
    public Context context;

    /**
     * 顶边界
     */
    public int topBound = 0;


    public int offset;

    /**
     * 展开状态
     */
    public int collapseThreshold = -800;
    public int lastOffset = 0;


    public boolean enabled = true;

    /**
     * Read from resources by the two-argument constructor; stays 0 with the no-argument one.
     */
    public int fiftyDpHeight;

    /**
     * Offset at which scale progress reaches 1.
     */
    public int maxScrollDistance = 800;

    // 目标View
    public View visibleChild;
    public Rect visibleRect = new Rect();
    public int[] location = new int[2];
    public NearToolbar toolbar;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Needs the behavior to be attached to a NearAppBarLayout, or this cast throws.
        return startNestedScroll(coordinatorLayout, (NearAppBarLayout) child, directTargetChild, target, nestedScrollAxes, type);
    }


    public HeadBaseScroll3() {
        super();
    }

    public HeadBaseScroll3(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        this.context = context;
        /**
         * 标题滚动参数
         */
        fiftyDpHeight = res.getDimensionPixelOffset(R.dimen.NXfifty_dp_below_max_height);

    }

    public boolean startNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout nearAppBarLayout, View view, View target, int nestedScrollAxes, int type) {
        return super.onStartNestedScroll(coordinatorLayout, nearAppBarLayout, view, target, nestedScrollAxes, type);
    }


    /**
     * Recomputed on every update, then copied to offset.
     */
    int currentOffset = 0;

    /**
     * update scroll state
     */
    public final void updateScrollState() {
        visibleChild = null;
        if (scrollTarget instanceof ViewGroup) {
            ViewGroup targetViewGroup = (ViewGroup) scrollTarget;
            if (targetViewGroup.getChildCount() > 0) {
                for (int i = 0; i < targetViewGroup.getChildCount(); i++) {
                    if (targetViewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                        visibleChild = targetViewGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }
        if (null == visibleChild) {
            visibleChild = scrollTarget;
        }
        /**
         * the child view under top bound ,set position zero
         * the child view stop at anything , set position last position
         * the child view over  bottom bound, set position bottom bound
         */
        appBarLayout.getLocalVisibleRect(visibleRect);
        int[] samplePosition = new int[2];
        visibleChild.getLocationOnScreen(samplePosition);
        final int visibleTopY = samplePosition[1];
        // Example with topBound 0: Y -300 gives offset 300 and progress 0.375; Y -900 gives 800
        // and progress 1; Y 50 gives 0.
        if (visibleTopY < collapseThreshold) {

            currentOffset = maxScrollDistance;

        } else if (visibleTopY > topBound) {
            currentOffset = 0;
        } else {

            currentOffset = topBound - visibleTopY;
        }
        offset = currentOffset;
        float rate3 = (float) Math.abs(offset) / maxScrollDistance;

        appBarLayout.setScaleProgress(rate3);
    }


    /**
     * Needs scrollTarget to be a ViewGroup with at least one child; stores child 0's screen x and
     * y into location.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        ((ViewGroup) scrollTarget).getChildAt(0).getLocationOnScreen(location);
    }
}
