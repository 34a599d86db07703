/*
 * CoordinatorLayout behavior that makes a NearAppBarLayout header follow a scrolling view.
 * updateScrollState takes the first visible child of scrollTarget, or scrollTarget itself, reads
 * its screen Y and maps it between topBound and bottomBound into progress values. Those values
 * shrink the header and title padding, crossfade the title against expandView, widen expandView,
 * fade in the toolbar title colour and set the app bar scale progress. onStopNestedScroll then
 * aims the spring scroller at collapseThreshold or topBound depending on the header height. The
 * caller must assign every layout field and bound before the first update, because the
 * two-argument constructor loads only dimensions.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.internal.widget.e.a.SpringWrapper;
import com.heytap.nearx.uikit.internal.widget.e.SpringSystemWrapper;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

/**
 * 描述:滚动特性
 */
public class HeadBaseScroll extends CoordinatorLayout.Behavior {
    /**
     * 最大时的高度
     */
    public int bottomBound = 0;
    /**
     * 顶边界
     */
    public int topBound = 0;
    /**
     * Expand anchor view regin View .
     */
    public View expandView;
    /**
     * 滚动到底部的距离
     */
    public int offset;
    /**
     * 主体展开到最大高度
     */
    public int fullHeight;
    /**
     * HeaderViewContent layout params .
     */
    public ViewGroup.LayoutParams headerLayoutParams;
    /**
     * Band below the bounds that sets the ranges of the crossfade and of the toolbar title fade.
     */
    public int fiftyDpHeight;
    /**
     * A variable holds TitleView that should control its visibility .
     */
    public TextView titleView;
    /**
     * NearToolbar UI
     */
    public NearToolbar toolbar;
    /**
     * 公用的left\right值
     */
    public int commonMargin;
    /**
     * 展开状态
     */
    public int expandedHeight;
    /**
     * 收起状态
     */
    public int collapseThreshold;
    /**
     * Spring system that creates scroller; it is declared first so it exists when scroller's
     * initializer runs.
     */
    public SpringSystemWrapper helper = SpringSystemWrapper.create();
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
     * Offset at which the main progress rate reaches 1.
     */
    public int scrollHeight;

    /**
     * A variable holds current visible first ChildView of target ViewGroup.
     */
    public View visibleChild;

    /**
     * A variable holds current visible rectangle.
     */
    public Rect visibleRect = new Rect();
    public int lastOffset = 0;
    public int horizontalInset;
    public int sixtyDpHeight;
    public boolean canScroll = true;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // The behavior must be attached to a NearAppBarLayout, or this cast throws
        // ClassCastException.
        return startNestedScroll(coordinatorLayout, (NearAppBarLayout) child, directTargetChild, target, nestedScrollAxes, type);
    }

    /**
     * Reset to 0 each time onStopNestedScroll restarts the spring.
     */
    public double pendingOffset = 0d;

    /**
     * Spring to animate AppBarLayout [expand] [collapse].
     */
    public SpringWrapper scroller = helper.createSpring();
    /**
     * Use to store anchor view location at stop scroll
     */
    public int[] location = new int[2];

    /**
     * titile  paddingTop
     */
    public int titleTopPadding;

    public HeadBaseScroll() {
        super();
    }

    public HeadBaseScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        this.context = context;
        /**
         * 标题滚动参数
         */

        fiftyDpHeight = res.getDimensionPixelOffset(R.dimen.NXfifty_dp_below_max_height);


        commonMargin = context.getResources().getDimensionPixelOffset(R.dimen.NXcommon_margin);

        scrollHeight = context.getResources().getDimensionPixelOffset(R.dimen.NXstandard_scroll_height);

        sixtyDpHeight = res.getDimensionPixelOffset(R.dimen.NXsixty_dp_below_max_height);
    }

    public boolean startNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout nearAppBarLayout, View view, View target, int nestedScrollAxes, int type) {
        return super.onStartNestedScroll(coordinatorLayout, nearAppBarLayout, view, target, nestedScrollAxes, type);
    }


    /**
     * update scroll state
     */
    public final void updateScrollState() {
        // Cleared on each call so that a child from an earlier pass is not reused.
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
        // Fallback when scrollTarget is not a ViewGroup or has no visible child.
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
        // Example with topBound 200, bottomBound 600 and scrollHeight 400: Y 500 gives offset 100;
        // Y 150 gives 400; Y 700 gives 0. The middle range meets the clamp at topBound only when
        // bottomBound - topBound equals scrollHeight.
        if (visibleTopY < topBound) {
            offset = scrollHeight;
        } else if (visibleTopY > bottomBound) {
            offset = 0;
        } else {
            offset = bottomBound - visibleTopY;
        }

        float rate = (float) Math.abs(offset) / scrollHeight;
        // At rate 0.25 the header is 0.75 of fullHeight; the title's top padding that follows
        // scales by 1 - 3.7 × rate, reaching zero near rate 0.27.
        headerLayoutParams.height = (int) (fullHeight * (1f - rate));
        /**
         * 标题的顶部Padding
         */
        titleView.setPadding(titleView.getPaddingLeft(), (int) (titleTopPadding * (1f - 3.7f * rate)),
                titleView.getPaddingRight(), titleView.getPaddingBottom());
        // Title and expand-view crossfade, skipped when ThemeManager.isThemeTypeTwo() is true.
        if (null != expandView && !ThemeManager.isThemeTypeTwo()) {
            /**
             * 如果标题滚动到所定位置--也就是展开按钮应该出的头部位置
             */
            if (visibleTopY < topBound + fiftyDpHeight) {
                // Example with bounds 200 and 600 and fiftyDpHeight 150: the range is 250, and Y
                // 400 gives offset 200, rate1 0.8, title alpha 0.2 and expandView alpha 0.8.
                offset = (bottomBound - topBound) - fiftyDpHeight;
            } else if (visibleTopY > bottomBound) {
                offset = 0;
            } else {
                offset = bottomBound - visibleTopY;
            }
            float rate1 = (float) Math.abs(offset) / ((bottomBound - topBound) - fiftyDpHeight);
            // The title takes the header's layout params, so its height shrinks along with the
            // header.
            titleView.setLayoutParams(headerLayoutParams);
            titleView.setAlpha(1 - rate1);
            expandView.setAlpha(rate1);
        }

        if (null != expandView && !ThemeManager.isThemeTypeTwo()) {
            if (visibleTopY < topBound) {
                // This band ends sixtyDpHeight above bottomBound; with sixtyDpHeight 100 the range
                // is 300, and Y 350 gives rate2 0.5, an inset of one commonMargin, and a full app
                // bar width at full collapse.
                offset = (bottomBound - sixtyDpHeight) - topBound;
            } else if (visibleTopY > bottomBound - sixtyDpHeight) {
                offset = 0;
            } else {
                offset = (bottomBound - sixtyDpHeight) - visibleTopY;
            }
            float rate2 = (float) Math.abs(offset) / ((bottomBound - sixtyDpHeight) - topBound);
            ViewGroup.LayoutParams layoutParams = expandView.getLayoutParams();
            horizontalInset = (int) (commonMargin * 2 * (1 - rate2));
            layoutParams.width = appBarLayout.getWidth() - horizontalInset;
            expandView.setLayoutParams(layoutParams);
        }



        /**
         * 导航条透明逐渐调整
         */
        if (visibleTopY < topBound) {
            // With bottomBound 600 and fiftyDpHeight 150, Y 400 gives offset 50, rate3 about 0.33
            // and a title colour alpha of 85.
            offset = (bottomBound - fiftyDpHeight) - topBound;
        } else if (visibleTopY > bottomBound - fiftyDpHeight) {
            offset = 0;
        } else {
            offset = (bottomBound - fiftyDpHeight) - visibleTopY;
        }
        float rate3 = (float) Math.abs(offset) / fiftyDpHeight;

        toolbar.setTitleTextColor(Color.argb((int) (255 * rate3), 0, 0, 0));

        // Scale progress uses the first rate, based on scrollHeight, not the later band rates.
        appBarLayout.setScaleProgress(rate);
    }

    /**
     * scrollTarget must be a ViewGroup, and the layout fields must be set before the scroll stops
     * on a non-empty one; an empty one leaves the header as it is.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        if (((ViewGroup) scrollTarget).getChildCount() == 0) {
            return;
        }
        ((ViewGroup) scrollTarget).getChildAt(0).getLocationOnScreen(location);
        /**
         * 默认区间预设
         */
        if (headerLayoutParams.height < expandedHeight
                && headerLayoutParams.height >= expandedHeight / 2) {
            // Upper-half case: with expandedHeight 300, a header height of 150 to 299 springs from
            // 0 toward the first child's Y minus collapseThreshold.
            pendingOffset = 0;
            scroller.setCurrentValue(0);
            scroller.setEndValue(location[1] - collapseThreshold);
        }

        // The two height ranges do not overlap, so at most one spring target is set; a fully
        // expanded header sets none.
        if (headerLayoutParams.height < expandedHeight / 2
                && (headerLayoutParams.height > 0 || (null != expandView && expandView.getLayoutParams().width < appBarLayout.getWidth()))) {
            // Lower-half case: a header height under 150, or a zero height while expandView is
            // still narrower than the app bar, springs toward topBound.
            pendingOffset = 0;
            scroller.setCurrentValue(0);
            scroller.setEndValue(location[1] - topBound);
        }
    }
}
