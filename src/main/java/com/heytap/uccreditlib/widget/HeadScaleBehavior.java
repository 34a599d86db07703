/*
 * Coordinator behavior that sets a NearAppBarLayout's scale progress from how far the scrolling
 * content has moved up under it. onStartNestedScroll only captures the bar, its height and the
 * scroll target once and attaches a scroll listener. It always returns false, so the behavior
 * never takes the nested scroll itself. List scrolls reach onListScroll through onScroll; on API
 * 23 and later the target gets a HeadScaleScrollListener bound to this behavior instead.
 */
package com.heytap.uccreditlib.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.privevik.HeadScaleScrollListener;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;

public class HeadScaleBehavior extends CoordinatorLayout.Behavior<NearAppBarLayout> implements AbsListView.OnScrollListener {

    /**
     * appbarlayout 的测量高度
     */
    public int mMaxHeight = 0;

    /**
     * appbarlayout 总共滚动的距离
     */
    public int mTotalScaleRange = 0;

    public View mChild;

    public View mScrollView;

    public int mCurrentOffset;

    public int[] location = new int[2];

    public NearAppBarLayout mAppBarLayout;

    public HeadScaleBehavior() {
        super();
    }

    public HeadScaleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull NearAppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        boolean isStartScroll = false;
        // Capture requires a vertical scroll, a bar with scrollable children, and content that
        // leaves no more room above it than the bar's height.
        if ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && child.hasScrollableChildren() && ((coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight()))) {
            isStartScroll = true;
        }
        if (isStartScroll) {
            // Setup runs until both values are positive, so a bar measured at zero height is
            // captured again on the next start that qualifies.
            if (mMaxHeight <= 0 || mTotalScaleRange <= 0) {
                mMaxHeight = child.getMeasuredHeight();
                mTotalScaleRange = child.getTotalScaleRange();
                mAppBarLayout = child;
                mScrollView = target;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    target.setOnScrollChangeListener(new HeadScaleScrollListener(this));
                } else {
                    // Below API 23 only AbsListView targets get a listener; other targets never
                    // update the progress there.
                    if (target instanceof AbsListView) {
                        // 低版本只能监听列表的滚动
                        ((AbsListView) target).setOnScrollListener(this);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onListScroll();
    }

    public final void onListScroll() {
        mChild = null;
        if (mScrollView instanceof ViewGroup) {
            ViewGroup scrollParent = (ViewGroup) mScrollView;
            if (scrollParent.getChildCount() > 0) {
                for (int i = 0; i < scrollParent.getChildCount(); i++) {
                    // 找一个真正显示的child
                    if (scrollParent.getChildAt(i).getVisibility() == View.VISIBLE) {
                        mChild = scrollParent.getChildAt(i);
                        break;
                    }
                }
            }
        }
        if (mChild == null) {
            mChild = mScrollView;
        }
        // 计算位移值
        mChild.getLocationOnScreen(location);
        int offsetValue = 0;
        // The offset is the part of the bar that the content has covered. With a 200px bar, a
        // child at y = 150 gives 50 and a progress of 0.25; y below 0 gives the full 200, and y
        // above 200 gives 0.
        if (location[1] < 0) {
            offsetValue = mMaxHeight;
        } else if (location[1] <= mMaxHeight) {
            offsetValue = mMaxHeight - location[1];
        }
        // Unchanged offsets return early, so setScaleProgress runs only when the value changes.
        if (mCurrentOffset == offsetValue) {
            return;
        }
        mCurrentOffset = offsetValue;
        float shadowViewAlpha = (float) Math.abs(mCurrentOffset) / (float) mMaxHeight;
        mAppBarLayout.setScaleProgress(shadowViewAlpha);
    }
}
