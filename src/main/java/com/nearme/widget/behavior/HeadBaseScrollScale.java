/*
 * Drives a NearAppBarLayout's collapse effect from the on-screen position of a scrolling content
 * view. Subclasses set contentView, appBarLayout, toolbar, dividerView, baseTop and collapseTop
 * when nested scrolling starts, then call updateScale on each scroll event. updateScale reads the
 * screen y of the first visible content child and turns its distance above baseTop into three
 * effects. The title shrinks by at most 28%, the divider's alpha changes, and the divider widens
 * from the app bar width minus two commonMargins up to the full app bar width. Pixel ranges come
 * from dimension resources read in the context constructor.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

public class HeadBaseScrollScale extends CoordinatorLayout.Behavior<NearAppBarLayout> {
    public View dividerView;
    public View contentView;
    public View visibleChild;
    public NearAppBarLayout appBarLayout;
    public NearToolbar toolbar;
    /**
     * Holds the offset from the last window updateScale computed. When dividerView is set this is
     * the divider-width offset, not the title offset.
     */
    public int scrollOffset;
    /**
     * Screen y of the content at full expansion, set by subclasses. Every offset is measured
     * upward from here.
     */
    public int baseTop = 0;
    public int startTop;
    /**
     * Screen y treated as fully collapsed. Subclasses set it to baseTop minus scrollRange.
     */
    public int collapseTop = 0;
    public int scaleRange = 0;
    public boolean enabled = true;
    public Context context;
    public int commonMargin;
    public int scrollRange;
    public int titleOffset;
    public int sixtyDpOffset;
    public Rect visibleRect = new Rect();
    public int[] screenLocation = new int[2];
    public int widthOffset;

    /**
     * Reads pixel offsets from dimension resources. titleOffset shortens the divider-alpha window
     * at its collapsed end, and sixtyDpOffset delays the start of the divider-width window below
     * baseTop.
     */
    public HeadBaseScrollScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        this.context = context;
        this.titleOffset = resources
                .getDimensionPixelOffset(R.dimen.NXfifty_dp_below_max_height);
        commonMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.NXcommon_margin);
        scrollRange = this.context.getResources().getDimensionPixelOffset(R.dimen.NXstandard_scroll_height);
        sixtyDpOffset = resources
                .getDimensionPixelOffset(R.dimen.NXsixty_dp_below_max_height);
    }

    public HeadBaseScrollScale() {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Subclasses override startNestedScroll, not this framework callback, to run their setup.
        return startNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }


    public boolean startNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {

        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
                nestedScrollAxes, type);
    }

    /**
     * Does nothing when a nested scroll ends, so state recorded at the first start stays in place
     * for later scrolls.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, NearAppBarLayout child, View target, int type) {

    }

    /**
     * 更新
     */
    public final void updateScale() {
        // Tracks the first VISIBLE child of contentView. It falls back to contentView itself when
        // contentView is not a ViewGroup or has no visible child.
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
        appBarLayout.getLocalVisibleRect(visibleRect);
        int[] location = new int[2];
        visibleChild.getLocationOnScreen(location);
        // Clamps the distance scrolled above baseTop to 0..scrollRange. Example: baseTop 400,
        // scrollRange 200 (collapseTop 200) and y 300 give offset 100; any y above 200 gives 200.
        int offset;
        // 完全收缩
        if (location[1] < collapseTop) {
            offset = scrollRange;
        } else if (location[1] > baseTop) {
            offset = 0;
        } else {
            offset = baseTop - location[1];
        }

        scrollOffset = offset;
        // Fraction of the range covered. With offset 100 of 200 this is 0.5, which the next step
        // caps at 0.28, so the title never drops below 72% size.
        float scaleY = Math.abs(scrollOffset) / (float) scrollRange;
        View titleView = toolbar.getTitleView();
        float titleScale = scaleY;
        if (titleScale > 0.28f) {
            titleScale = 0.28f;
        }
        // Pivots on the left edge and vertical center, so the title shrinks toward its start while
        // staying centered vertically.
        titleView.setPivotX(0);
        titleView.setPivotY(titleView.getHeight() / 2);
        titleView.setScaleX(1 - titleScale);
        titleView.setScaleY(1 - titleScale);

        // The divider alpha runs over a window shortened by titleOffset, reaching 1 once y is
        // titleOffset above collapseTop. It is skipped when dividerView is null or ThemeManager.isThemeTypeTwo() is
        // true.
        if(this.dividerView != null && !ThemeManager.isThemeTypeTwo()){
            // The alpha window runs from baseTop up to collapseTop + titleOffset, and alpha is
            // exactly 1 above that line. Example: baseTop 400, collapseTop 200, titleOffset 50 and
            // y 325 give 75/150 = 0.5.
            int titleOffset = 0;
            // 完全收缩
            if (location[1] < collapseTop + this.titleOffset) {
                titleOffset = baseTop - collapseTop - this.titleOffset;
            } else if (location[1] > baseTop) {
                titleOffset = 0;
            } else {
                titleOffset = baseTop - location[1];
            }

            scrollOffset = titleOffset;
            float alphaY = Math.abs(titleOffset) / (float) (baseTop - collapseTop - this.titleOffset);;

            this.dividerView.setAlpha(alphaY);
        }

        if(this.dividerView != null && !ThemeManager.isThemeTypeTwo()){
            // The width window starts sixtyDpOffset above baseTop and ends at collapseTop.
            // Example: baseTop 400, sixtyDpOffset 60, collapseTop 200 and y 270 give 70/140 = 0.5,
            // so widthOffset is one commonMargin. Below y 340 the inset is two margins; above
            // collapseTop there is none.
            int lineOffset = 0;
            // 完全收缩
            if (location[1] < collapseTop) {
                lineOffset = baseTop - sixtyDpOffset - collapseTop;
            } else if (location[1] > baseTop - sixtyDpOffset) {
                lineOffset = 0;
            } else {
                lineOffset = baseTop - sixtyDpOffset - location[1];
            }

            scrollOffset = lineOffset;
            float scaleYWidth = Math.abs(lineOffset) / (float) (baseTop - sixtyDpOffset - collapseTop);

            ViewGroup.LayoutParams layoutParams = this.dividerView.getLayoutParams();
            widthOffset =  (int) (commonMargin * 2 * (1 - scaleYWidth));
            layoutParams.width = appBarLayout.getWidth() - widthOffset;
            this.dividerView.setLayoutParams(layoutParams);
        }

        // Passes the capped title fraction, so the app bar's scale progress stops at 0.28 just as
        // the title scale does.
        appBarLayout.setScaleProgress(titleScale);
    }
}
