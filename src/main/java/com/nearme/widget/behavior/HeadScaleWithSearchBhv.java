/*
 * Collapses an app bar holding a title, toolbar and search view as a ListView scrolls beneath it.
 * In onStartNestedScroll, setup stores the views and takes the second list child's screen Y as the
 * start of collapse, with the end a fixed scroll height above it. It also registers listeners that
 * call applyScrollOffsets. That method turns the first visible child's screen Y into rates that
 * shrink and fade the title, resize or fade the search view, narrow its side margins and set the
 * app bar's scale. When a nested scroll stops with the search view partly collapsed,
 * onStopNestedScroll starts a spring. The spring's ListScrollSync listener scrolls the list toward
 * fully open or fully closed.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.internal.widget.e.a.SpringWrapper;
import com.heytap.nearx.uikit.internal.widget.e.SpringSystemWrapper;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearSearchView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;
import com.nearme.utils.StateFlags;

public class HeadScaleWithSearchBhv extends CoordinatorLayout.Behavior
        implements AbsListView.OnScrollListener {

    /**
     * Registered on scrollState during setup; it moves the list while the spring runs.
     */
    private ListScrollSync scrollSync;

    // Scrolls the list by the spring's progress since the last update.
    final class ListScrollSync extends com.heytap.nearx.uikit.internal.widget.e.a.SpringUpdateListener {

        ListScrollSync() {
        }

        @Override
        public final void onSpringUpdate(SpringWrapper paramAnonymousSpring) {
            // Example: with lastScrollOffset 0, spring positions 25 then 60 scroll the list by 25
            // then 35, and lastScrollOffset then tracks the total applied.
            listView.scrollListBy((int) (paramAnonymousSpring.currentState.position - lastScrollOffset));
            lastScrollOffset = HeadScaleWithSearchBhv.this.scrollState.currentState.position;
        }
    }

    public HeadScaleWithSearchBhv() {
    }

    public HeadScaleWithSearchBhv(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        Resources localResources = paramContext.getResources();
        context = paramContext;
        maxHeightOffset = localResources.getDimensionPixelOffset(R.dimen.NXfifty_dp_below_max_height);
        thirtyDpOffset = localResources.getDimensionPixelOffset(R.dimen.NXthirty_dp_below_max_height);
        standardScrollHeight = localResources.getDimensionPixelOffset(R.dimen.NXstandard_scroll_height);
        commonMargin = localResources.getDimensionPixelOffset(R.dimen.NXcommon_margin);

        // One density-independent pixel in pixels, e.g. 3 at density 3.0; this is the height the
        // search view's collapse interpolates toward.
        minSearchHeight = ((int) (1.0F * localResources.getDisplayMetrics().density));
        scrollSync = new ListScrollSync();
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
        // Skips all updates while scrollEnabled is false.
        if (!scrollEnabled) {
            return;
        }
        applyScrollOffsets();
    }


    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout paramCoordinatorLayout, View directView, View paramView, View scrollView, int nestedScrollType1, int nestedScrollType2) {
        NearAppBarLayout nearAppBarLayout = (NearAppBarLayout) directView;
        // Same gate as setup needs: a vertical axis, an app bar with scrollable children, and a
        // coordinator height minus the direct child's of at most the app bar height.
        if (((nestedScrollType1 & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) && (nearAppBarLayout.hasScrollableChildren()) && (paramCoordinatorLayout.getHeight() - paramView.getHeight() <= nearAppBarLayout.getHeight())) {
            // Setup runs while scrollStartY or scaleRange is not positive; scaleRange is read only
            // by this check.
            if (scrollStartY <= 0 || scaleRange <= 0) {
                scaleRange = nearAppBarLayout.getTotalScaleRange();
                context = paramCoordinatorLayout.getContext();
                appBarLayout = nearAppBarLayout;
                searchLayoutParams = ((LinearLayout.LayoutParams)searchView.getLayoutParams());
                searchHeight = searchView.getHeight();
                searchHint = (TextView)searchView.findViewById(R.id.animated_hint);
                searchIcon = ((ImageView)searchView.findViewById(R.id.animated_search_icon));
                listView = ((ListView) scrollView);
                // Needs at least two children in the list; the second child's screen Y becomes
                // both listTop and scrollStartY, the Y at which collapse begins.
                listView.getChildAt(1).getLocationOnScreen(locationBuffer);
                listTop = (scrollStartY = locationBuffer[1]);
                // Example: scrollStartY 600 and standardScrollHeight 300 give scrollEndY 300,
                // where collapse is complete.
                scrollEndY = (scrollStartY - standardScrollHeight);
                savedPaddingTop = titleView.getPaddingTop();
                titleLayoutParams = titleView.getLayoutParams();
                titleMeasuredHeight = titleView.getMeasuredHeight();
                scrollState.addListener(scrollSync);
                listView.setOnScrollListener(this);
                // On API 23+ the list also gets a View scroll listener besides the AbsListView
                // one, so one scroll can call applyScrollOffsets twice; below 23 the same
                // AbsListView listener is set again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public final void onScrollChange(final View view, final int n, final int n2, final int n3, final int n4) {
                            if (!HeadScaleWithSearchBhv.this.scrollEnabled) {
                                return;
                            }
                            HeadScaleWithSearchBhv.this.applyScrollOffsets();
                        }
                    });
                } else {
                    if (scrollView instanceof AbsListView) {
                        AbsListView absListView = (AbsListView) scrollView;
                        absListView.setOnScrollListener(HeadScaleWithSearchBhv.this);
                    }
                }
            }
        }
        // Returns true on every path.
        return true;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout paramCoordinatorLayout, View childAppBarLayout, View paramView2, int paramInt) {
        NearAppBarLayout localBehaviorAppBarLayout = (NearAppBarLayout) childAppBarLayout;
        // Re-measures the same second child that set listTop.
        listView.getChildAt(1).getLocationOnScreen(locationBuffer);
        // A search view at least half its full height, but not full, springs open. The end value
        // is the child's distance from listTop: a child at 520 with listTop 600 gives -80, and
        // scrollListBy(-80) brings it back to 600.
        if ((searchLayoutParams.height < searchHeight) && (searchLayoutParams.height >= searchHeight / 2)) {
            // Resetting lastScrollOffset together with the spring's current value makes the first
            // update apply its delta from zero.
            lastScrollOffset = 0.0D;
            scrollState.setCurrentValue(0.0D);
            scrollState.setEndValue(locationBuffer[1] - listTop);
        }
        // Below half height, and still taller than minSearchHeight or narrower than the app bar,
        // the view springs closed to scrollEndY: a child at 400 with scrollEndY 300 scrolls by
        // 100. The two height ranges do not overlap, so at most one spring starts.
        if ((searchLayoutParams.height < searchHeight / 2) && ((searchLayoutParams.height > minSearchHeight) || (searchLayoutParams.width < appBarLayout.getWidth()))) {
            lastScrollOffset = 0.0D;
            scrollState.setCurrentValue(0.0D);
            scrollState.setEndValue(locationBuffer[1] - scrollEndY);
        }
        super.onStopNestedScroll(paramCoordinatorLayout, localBehaviorAppBarLayout, paramView2, paramInt);
    }
    /**
     * Reads the screen Y of the list's first visible child, or of the list itself when none is
     * visible, and maps it into five rates. Each rate is the fraction covered of its own window,
     * and the rates are then applied to the title, toolbar, search view and app bar.
     */
    final void applyScrollOffsets() {
        scrollTarget = null;
        View localView1 = listView;
        if ((localView1 instanceof ViewGroup)) {
            ViewGroup localViewGroup = (ViewGroup) localView1;
            if (localViewGroup.getChildCount() > 0) {
                int resIndex = 0;
                for (; resIndex < localViewGroup.getChildCount(); resIndex += 1) {
                    if (localViewGroup.getChildAt(resIndex).getVisibility() == View.VISIBLE) {
                        scrollTarget = localViewGroup.getChildAt(resIndex);
                        break;
                    }
                }
            }
        }
        if (scrollTarget == null) {
            scrollTarget = listView;
        }
        int[] location = new int[2];
        scrollTarget.getLocationOnScreen(location);
        int locationY = location[1];
        // searchViewAlphaRate spans the whole window from scrollStartY up to scrollEndY; start
        // 600, end 300 and Y 450 give 150/300 = 0.5.
        if (locationY < scrollEndY) {
            scrollOffset = standardScrollHeight;
        } else {
            if (locationY > scrollStartY) {
                scrollOffset = 0;
            } else {
                scrollOffset = (scrollStartY - locationY);
            }
        }
        float searchViewAlphaRate = (float) Math.abs(scrollOffset) / standardScrollHeight;
        // tvAlphaRate1 finishes maxHeightOffset earlier, over standardScrollHeight minus
        // maxHeightOffset; with maxHeightOffset 150, the same Y 450 gives 150/150 = 1.
        if (locationY < scrollEndY + maxHeightOffset) {
            scrollOffset = (scrollStartY - scrollEndY - maxHeightOffset);
        } else {
            if (locationY > scrollStartY) {
                scrollOffset = 0;
            } else {
                scrollOffset = (scrollStartY - locationY);
            }
        }
        float tvAlphaRate1 = (float) Math.abs(scrollOffset) / (scrollStartY - scrollEndY - maxHeightOffset);
        // ivAlphaRate covers only the first thirtyDpOffset pixels after scrollStartY.
        if (locationY < scrollStartY - thirtyDpOffset) {
            scrollOffset = thirtyDpOffset;
        } else {
            if (locationY > scrollStartY) {
                scrollOffset = 0;
            } else {
                scrollOffset = (scrollStartY - locationY);
            }
        }
        float ivAlphaRate = (float) Math.abs(scrollOffset) / thirtyDpOffset;
        // widthRate starts once Y passes scrollStartY minus maxHeightOffset and completes at
        // scrollEndY; Y 450 in the example gives 0.
        if (locationY < scrollEndY) {
            scrollOffset = (scrollStartY - maxHeightOffset - scrollEndY);
        } else {
            if (locationY > scrollStartY - maxHeightOffset) {
                scrollOffset = 0;
            } else {
                scrollOffset = (scrollStartY - maxHeightOffset - locationY);
            }
        }
        float widthRate = (float) Math.abs(scrollOffset) / (scrollStartY - maxHeightOffset - scrollEndY);
        // tvAlaphRate2 starts where widthRate does but spans only thirtyDpOffset pixels.
        if (locationY < scrollStartY - maxHeightOffset - thirtyDpOffset) {
            scrollOffset = thirtyDpOffset;
        } else {
            if (locationY > scrollStartY - maxHeightOffset) {
                scrollOffset = 0;
            } else {
                scrollOffset = (scrollStartY - maxHeightOffset - locationY);
            }
        }
        float tvAlaphRate2 = (float) Math.abs(scrollOffset) / thirtyDpOffset;
        // The toolbar title fades in as black while the list moves up.
        toolbar.setTitleTextColor(Color.argb((int) (tvAlaphRate2 * 255.0F), 0, 0, 0));
        titleLayoutParams.height = ((int) (titleMeasuredHeight * (1.0F - searchViewAlphaRate)));
        // Top padding reaches 0 when searchViewAlphaRate is about 0.27 (1/3.7) and goes negative
        // past that.
        titleView.setPadding(titleView.getPaddingLeft(), (int) (savedPaddingTop * (1.0F - searchViewAlphaRate * 3.7F)), titleView.getPaddingRight(), titleView.getPaddingBottom());
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setAlpha(1.0F - tvAlphaRate1);
        if (!StateFlags.isEnabled()) {
            // Without the flag, the search view shrinks from searchHeight to minSearchHeight as
            // tvAlphaRate1 goes from 0 to 1. With it, the view keeps its height and fades instead,
            // reaching alpha 0 when ivAlphaRate is about 0.77.
            searchLayoutParams.height = ((int) (minSearchHeight + (searchHeight - minSearchHeight) * (1.0F - tvAlphaRate1)));
            searchView.setLayoutParams(searchLayoutParams);
        }
        // Hint colour is white for the NearDarkModeUtil.isNightMode(context) case and black otherwise, both at up to 30%
        // alpha.
        if (!NearDarkModeUtil.isNightMode(context)) {
            searchHint.setTextColor(Color.argb((int) (0.3F * (1.0F - ivAlphaRate) * 255.0F), 0, 0, 0));
        } else {
            searchHint.setTextColor(Color.argb((int) (0.3F * (1.0F - ivAlphaRate) * 255.0F), 255, 255, 255));
        }
        // The icon fades on the same short ivAlphaRate window as the hint.
        searchIcon.setAlpha(1.0F - ivAlphaRate);
        if (StateFlags.isEnabled()) {
            searchView.setAlpha(1.0F - ivAlphaRate * 1.3F);
        }
        // Width grows from the app bar width minus two common margins to the full width; 1080 with
        // margin 48 gives 984 at widthRate 0 and 1080 at 1.
        searchLayoutParams.width = ((int) (appBarLayout.getWidth() - commonMargin * (1.0F - widthRate) * 2.0F));
        searchView.setLayoutParams(searchLayoutParams);
        // The app bar's scale follows the overall collapse rate.
        appBarLayout.setScaleProgress(searchViewAlphaRate);
    }

    private int commonMargin;
    /**
     * Package-visible switch checked by every scroll callback before it updates anything.
     */
    boolean scrollEnabled = true;
    private int maxHeightOffset;
    private int standardScrollHeight;
    private int thirtyDpOffset;
    private Context context;
    private NearSearchView searchView;
    private NearToolbar toolbar;
    private int[] locationBuffer = new int[2];
    private NearAppBarLayout appBarLayout;
    /**
     * Screen Y at which collapse starts; while it stays 0, setup runs again.
     */
    private int scrollStartY = 0;
    private int scrollEndY = 0;
    /**
     * Scratch value reused by each phase of applyScrollOffsets.
     */
    private int scrollOffset;
    private int savedPaddingTop;
    /**
     * Reassigned on every applyScrollOffsets call.
     */
    private View scrollTarget;
    private int scaleRange = 0;
    private TextView titleView;
    private ListView listView;
    private int titleMeasuredHeight;
    private int listTop;
    private TextView searchHint;
    private ImageView searchIcon;
    private SpringSystemWrapper scrollHelper = SpringSystemWrapper.create();
    private SpringWrapper scrollState = scrollHelper.createSpring();
    /**
     * Spring position already turned into list scrolling; reset to 0 with the spring before each
     * snap.
     */
    private double lastScrollOffset;
    private LinearLayout.LayoutParams searchLayoutParams;
    private int searchHeight;
    private ViewGroup.LayoutParams titleLayoutParams;
    private int minSearchHeight;
}
