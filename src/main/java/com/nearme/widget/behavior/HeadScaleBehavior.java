/*
 * Feeds a NearAppBarLayout a scale progress from how far the scrolling view's first visible child
 * sits above the app bar's measured height. onStartNestedScroll records maxHeight, scaleRange, the
 * app bar and the target once, then attaches a listener. On API 23 and up that is a
 * View.OnScrollChangeListener; below that, an AbsListView target gets this class as its
 * OnScrollListener. Each scroll event calls updateScale unless enabled is false.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;

public class HeadScaleBehavior extends CoordinatorLayout.Behavior implements AbsListView.OnScrollListener {

    private NearAppBarLayout appBarLayout;
    private View visibleChild;

    private int maxHeight = 0;
    private int scaleRange = 0;
    private View scrollView;
    private int scrollOffset;
    public HeadScaleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadScaleBehavior() {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {

        // Qualifies only vertical scrolls, and only when the app bar has scrollable children and
        // the target's direct child leaves no more room than the app bar's height.
        final boolean started =
                (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0
                        && ((NearAppBarLayout) child).hasScrollableChildren()
                        && coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight();

        if (started) {
            // Once maxHeight and scaleRange are positive, setup is skipped and the listener is not
            // attached again.
            if(maxHeight > 0 && scaleRange > 0){
                return true;
            }
            // The app bar's measured height serves both as the y of full expansion and as the
            // length of the progress range.
            maxHeight = child.getMeasuredHeight();
            scaleRange = ((NearAppBarLayout) child).getTotalScaleRange();
            appBarLayout = (NearAppBarLayout) child;
            this.scrollView = target;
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
        // Returns true whether or not the checks passed, so every nested scroll is accepted.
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

    /**
     * Package-private. While it is false, both scroll listeners return before updateScale.
     */
    boolean enabled = true;

    final void updateScale(){
        visibleChild = null;
        if(scrollView instanceof ViewGroup){
            ViewGroup lastContent = ((ViewGroup)(scrollView));
            if(lastContent.getChildCount() > 0){
                for(int i = 0;i < lastContent.getChildCount();i++){
                    if(lastContent.getChildAt(i).getVisibility() == View.VISIBLE){
                        visibleChild =  lastContent.getChildAt(i) ;
                        break;
                    }
                }
            }
        }
        if(visibleChild == null){
            visibleChild =  this.scrollView;
        }
        int[] location = new int[2];
        visibleChild.getLocationOnScreen(location);
        // A y of exactly 0 resets progress to 0 and returns. The clamping below would otherwise
        // give offset maxHeight, which is full progress.
        if(location[1] == 0){
            scrollOffset = 0;
            appBarLayout.setScaleProgress(0);
            return;
        }
        int offset;
        // 完全收缩
        if (location[1] < 0) {
            offset = maxHeight;
        } else if (location[1] > maxHeight) {
            offset = 0;
        } else {
            offset = maxHeight - location[1];
        }
        // Leaves progress untouched when the offset matches the previous call.
        if(scrollOffset == offset){
            return;
        }
        scrollOffset = offset;
        // Example: maxHeight 300 and y 120 give offset 180 and progress 0.6.
        float scaleRangeTemp = Math.abs(scrollOffset) / (float) maxHeight;
        Log.d(HeadScaleBehavior.class.getSimpleName(), "scaleRange = " + scaleRangeTemp);
        appBarLayout.setScaleProgress(scaleRangeTemp);
    }

}
