/*
 * Drives the title scale and the divider width from two separate windows of the content's
 * on-screen y. Subclasses set contentView, toolbar, dividerView, layoutParams, baseTop, threshold,
 * expandedTop and baseWidth when nested scrolling starts, then call updateScale on each scroll.
 * The title shrinks across the scaleRangeMinHeight pixels above baseTop, by at most 28%, with its
 * pivot at the top start edge in either layout direction. The divider grows from baseWidth by up
 * to widthRange as y moves from expandedTop up to threshold.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.nearx.uikit.utils.RtlUtil;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

public class HeadBaseScrollScale2 extends CoordinatorLayout.Behavior<NearAppBarLayout> {
    protected View dividerView;
    protected View contentView;
    protected View visibleChild;
    protected NearAppBarLayout appBarLayout;
    protected NearToolbar toolbar;
    protected int scrollOffset;
    protected int baseTop = 0;
    protected int startTop;
    protected int scaleRange = 0;
    protected boolean enabled = true;
    protected Context context;
    protected int widthRange;
    protected int scrollRange;
    protected int titleOffset;
    /**
     * Height of the title-scale window measured above baseTop, read from resources.
     */
    private int scaleRangeMinHeight;

    protected int[] screenLocation = new int[2];
    protected ViewGroup.LayoutParams layoutParams;
    private float scaleFactor;
    private float titleScale;
    /**
     * The divider is at full width (baseWidth + widthRange) once y is below this value.
     */
    public int threshold = 0;
    /**
     * Divider width while the content sits at or below expandedTop.
     */
    public int baseWidth;
    protected int expandedTop;
    protected Resources resources;

    /**
     * widthRange is twice the common margin: the total width the divider gains between expanded
     * and collapsed.
     */
    public HeadBaseScrollScale2(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
        this.context = context;
        this.titleOffset = resources
                .getDimensionPixelOffset(R.dimen.NXcategory_top_padding);
        scaleRangeMinHeight = resources.getDimensionPixelOffset(R.dimen.NXtitle_scale_rang_min_count_height);
        int commonMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.NXcommon_margin);
        widthRange = commonMargin * 2;
        scrollRange = this.context.getResources().getDimensionPixelOffset(R.dimen.NXstandard_scroll_height);
    }

    public HeadBaseScrollScale2() {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return startNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    public boolean startNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {

        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
                nestedScrollAxes, type);
    }

    /**
     * 更新
     */
    public final void updateScale() {
        // Tracks the first VISIBLE child of contentView, or contentView itself when it is not a
        // ViewGroup or none is visible.
        visibleChild = null;
        if (contentView instanceof ViewGroup) {
            ViewGroup lastContent = ((ViewGroup) (contentView));
            if (lastContent.getChildCount() > 0) {
                for (int i = 0; i < lastContent.getChildCount(); i++) {
                    if (lastContent.getChildAt(i).getVisibility() == View.VISIBLE) {
                        visibleChild = lastContent.getChildAt(i);
                        break;
                    }
                }
            }
        }
        if (visibleChild == null) {
            visibleChild = this.contentView;
        }
        int[] location = new int[2];
        visibleChild.getLocationOnScreen(location);

        // Clamps the distance above baseTop to 0..scaleRangeMinHeight.
        int offset;
        // 完全收缩
        if (location[1] < baseTop - scaleRangeMinHeight) {
            offset = scaleRangeMinHeight;
        } else if (location[1] > baseTop) {
            offset = 0;
        } else {
            offset = baseTop - location[1];
        }
        scrollOffset = offset;
        // 向相对偏移处理
        View titleView = toolbar.getTitleView();
        if (null != titleView) {
            // When RtlUtil.isRtl(toolbar) is true, the pivot moves to the right edge so the title shrinks
            // toward that side. Both pivots sit at the top of the title.
            if (RtlUtil.isRtl(toolbar)) {
                titleView.setPivotX(titleView.getWidth());
                titleView.setPivotY(0);
            } else {
                titleView.setPivotX(0);
                titleView.setPivotY(0);
            }

            // At or above baseTop - scaleRangeMinHeight the scale is not written, so the title
            // keeps whatever scale it was last given. Example: scaleRangeMinHeight 100 and offset
            // 50 give 0.5, which is capped to 0.28.
            if (location[1] > baseTop - scaleRangeMinHeight) {
                // 缩放属性
                titleScale = Math.abs(scrollOffset) / (float) scaleRangeMinHeight;
                if (titleScale > 0.28f) {
                    titleScale = 0.28f;
                }

                titleView.setScaleX(1 - titleScale);
                titleView.setScaleY(1 - titleScale);
            }

        }
        // 底线处理
        if (location[1] < threshold) {
            // 完全展开
            offset = expandedTop - threshold;

        } else if (location[1] > expandedTop) {
            offset = 0;
        } else {
            offset = expandedTop - location[1];
        }

        // The divider offset counts up from expandedTop. Below threshold it is fixed at
        // expandedTop - threshold, the full window.
        scrollOffset = offset;
        if (location[1] >= threshold) {
            // Example: expandedTop 300, threshold 200 and y 250 give offset 50 and scaleFactor
            // 0.5, so the width is baseWidth + widthRange / 2.
            scaleFactor = Math.abs(scrollOffset) / (float) (expandedTop - threshold);

            layoutParams.width = (int) (baseWidth + widthRange * scaleFactor);
            // setLayoutParams is called after each width change so that the new width is applied
            // in layout.
            dividerView.setLayoutParams(layoutParams);
        } else {
            // Above threshold the full width is set directly, without the division.
            layoutParams.width = baseWidth + widthRange;
            dividerView.setLayoutParams(layoutParams);
        }


    }
}
