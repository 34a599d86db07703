/*
 * Coordinator behavior that scales a NearAppBarLayout as the content below it scrolls. On the
 * first qualifying vertical nested scroll, it records the bar's height and screen top and attaches
 * a scroll listener to the scrolling view. After that, each scroll event finds where the first
 * visible child of that view sits on screen. It converts how far that child has moved into the
 * bar's area into a 0 to 1 progress for setScaleProgress.
 */
package com.nearme.wallet.entrance.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;

/**
 * 从大到小渐变缩放
 */
public class HeadScaleBehavior extends CoordinatorLayout.Behavior<NearAppBarLayout> implements AbsListView.OnScrollListener {

    /**
     * These fields are set in onStartNestedScroll before any scroll listener exists, so
     * onListScroll always sees them filled.
     */
    private NearAppBarLayout mAppBarLayout;
    private View mScrollView;
    private View mChild;
    /**
     * Reused on every scroll to receive the child's screen position.
     */
    private int[] location = new int[2];
    private int mCurrentOffset;
    private int mMaxHeight = 0;
    private int mTitleTop;
    private int mTotalScaleRange = 0;

    public HeadScaleBehavior() {
    }

    public HeadScaleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull NearAppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Scaling applies only to vertical scrolls with scaling enabled, and only when the
        // coordinator's height minus the scrolling child's height is no more than the bar's
        // height.
        boolean needScale = (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0
                && child.isScaleEnabled()
                && (coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight());
        if (needScale) {
            // Setup runs once: after both values are positive, later scrolls skip it, so the
            // listener stays on the first target seen.
            if (mMaxHeight <= 0 || mTotalScaleRange <= 0) {
                mMaxHeight = child.getMeasuredHeight();
                int[] titleLocation = new int[2];
                child.getLocationOnScreen(titleLocation);
                mTitleTop = titleLocation[1];
                mTotalScaleRange = child.getTotalScaleRange();
                mAppBarLayout = child;
                mScrollView = target;
                // On API 23 and above any view can report scroll changes. On older versions only
                // an AbsListView gets a listener, so other views there never drive scaling.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            onListScroll();
                        }
                    });
                } else {
                    if (target instanceof AbsListView) {
                        ((AbsListView) target).setOnScrollListener(this);
                    }
                }
            }
        }
        // Returning false declines the nested scroll, so this behavior gets no nested scroll
        // callbacks; scaling is driven only by the listeners installed above.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onListScroll();
    }

    private void onListScroll() {
        mChild = null;
        // The first VISIBLE child of the scrolling ViewGroup is tracked; if none is visible, or
        // the view is not a ViewGroup, the view itself is used.
        if (mScrollView instanceof ViewGroup && ((ViewGroup) mScrollView).getChildCount() > 0) {
            for (int k = 0; k < ((ViewGroup) mScrollView).getChildCount(); k++) {
                if (((ViewGroup) mScrollView).getChildAt(k).getVisibility() == View.VISIBLE) {
                    mChild = ((ViewGroup) mScrollView).getChildAt(k);
                    break;
                }
            }
        }
        int offset = 0;
        if (mChild == null) {
            mChild = mScrollView;
        }
        mChild.getLocationOnScreen(location);
        // Example: title top 100 and height 200. A child top at 250 gives offset 100+200-250 = 50,
        // so progress is 0.25. A top at 80 gives 200, so progress is 1. A top at 320 gives 0.
        if (location[1] < mTitleTop) {
            offset = mMaxHeight;
        } else if (location[1] <= mTitleTop + mMaxHeight) {
            offset = mTitleTop + mMaxHeight - location[1];
        }

        // Unchanged offsets return early, so setScaleProgress is called only when the position
        // actually changes.
        if (mCurrentOffset == offset) {
            return;
        }
        mCurrentOffset = offset;

        float scale = Math.abs(offset) / (float) mMaxHeight;
        mAppBarLayout.setScaleProgress(scale);
    }
}
