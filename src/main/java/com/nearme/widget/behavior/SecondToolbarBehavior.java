/*
 * Fades in and widens the app bar's divider line as a scroll target moves up beneath the app bar.
 * The first qualifying vertical nested scroll stores the app bar's measured height and width, its
 * divider and the target. Each scroll event then calls updateDivider. That method takes the screen
 * Y of the target's first visible child and runs two clamped phases, one for the divider's alpha
 * and one for its width.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.nearme.lib.common.R;

public class SecondToolbarBehavior extends CoordinatorLayout.Behavior
        implements AbsListView.OnScrollListener {

    public SecondToolbarBehavior() {
    }

    public SecondToolbarBehavior(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        Resources localResources = paramContext.getResources();
        horizontalMargin = localResources.getDimensionPixelOffset(R.dimen.NXcommon_margin);
        scrollHeight = localResources.getDimensionPixelOffset(R.dimen.NXstandard_scroll_height);
        // With fadeEndY 0, the width phase saturates only once the row reaches screen Y 0.
        fadeEndY = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Listener path used below API 23 for list targets.
        updateDivider();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        // The child must be a NearAppBarLayout; the cast throws for other views.
        NearAppBarLayout localBehaviorAppBarLayout = (NearAppBarLayout) child;
        // Unlike the scale behaviors, this gate does not require scrollable children.
        if (((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) && (coordinatorLayout.getHeight() - directTargetChild.getHeight() <= localBehaviorAppBarLayout.getHeight())) {
            // Setup runs while appBarHeight is 0 or negative, so it repeats if the app bar has not
            // been measured yet.
            if (appBarHeight <= 0) {
                context = coordinatorLayout.getContext();
                appBarHeight = localBehaviorAppBarLayout.getMeasuredHeight();
                // Example: appBarHeight 300 and scrollHeight 200 give fadeStartY 200, so the
                // divider fades in as the row moves from screen Y 300 to 200.
                fadeStartY = (appBarHeight - scrollHeight / 2);
                this.scrollTarget = target;
                divider = localBehaviorAppBarLayout.findViewById(R.id.divider_line);
                // dividerLayoutParams is set only when the divider exists, and updateDivider uses
                // it only under the same null check.
                if (divider != null) {
                    dividerLayoutParams = divider.getLayoutParams();
                }
                appBarWidth = localBehaviorAppBarLayout.getMeasuredWidth();
                appBarLayout = localBehaviorAppBarLayout;
            }
            // The listener is attached on every qualifying start, outside the setup block,
            // replacing the previous one on that view; updateDivider still reads the target stored
            // during setup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public final void onScrollChange(final View view, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
                        SecondToolbarBehavior.this.updateDivider();
                    }
                });
            } else {
                if (target instanceof AbsListView) {
                    AbsListView absListView = (AbsListView) target;
                    absListView.setOnScrollListener(SecondToolbarBehavior.this);
                }
            }
        }
        // Returns false on every path, so the behavior takes no part in the nested scroll itself;
        // it uses the call only to attach listeners.
        return false;
    }

    final void updateDivider() {
        // Looks for the first visible child of the target and falls back to the target itself.
        scrollChild = null;
        View targetView = scrollTarget;
        if ((targetView instanceof ViewGroup)) {
            ViewGroup localViewGroup = (ViewGroup) targetView;
            if (localViewGroup.getChildCount() > 0) {
                int i = 0;
                for (; i < localViewGroup.getChildCount(); i += 1) {
                    if (localViewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                        scrollChild = localViewGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }
        if (scrollChild == null) {
            scrollChild = scrollTarget;
        }
        scrollChild.getLocationOnScreen(locationBuffer);
        currentScrollY = locationBuffer[1];
        dividerOffset = 0;
        // Alpha phase: 0 with the row at appBarHeight, 1 once it is at or above fadeStartY. Both
        // phases are skipped when ThemeManager.isThemeTypeTwo() is true.
        if ((divider != null) && (!ThemeManager.isThemeTypeTwo())) {
            if (currentScrollY < fadeStartY) {
                dividerOffset = (scrollHeight / 2);
            } else if (currentScrollY > appBarHeight) {
                dividerOffset = 0;
            } else {
                dividerOffset = (appBarHeight - currentScrollY);
            }
            lastOffset = dividerOffset;
            divider.setAlpha((float) Math.abs(lastOffset) / (scrollHeight / 2));
        }
        // Width phase: starts when the row rises above appBarHeight minus half the scroll height
        // and ends at fadeEndY; scrollHeight - scrollHeight / 2 is the upper half, e.g. 101 for
        // 201.
        if ((divider != null) && (!ThemeManager.isThemeTypeTwo())) {
            if (currentScrollY < fadeEndY) {
                dividerOffset = (scrollHeight - scrollHeight / 2);
            } else if (currentScrollY > appBarHeight - scrollHeight / 2) {
                dividerOffset = 0;
            } else {
                dividerOffset = (appBarHeight - scrollHeight / 2 - currentScrollY);
            }
            lastOffset = dividerOffset;
            float rate = (float) Math.abs(lastOffset) / (scrollHeight - scrollHeight / 2);
            // Example: appBarHeight 300, scrollHeight 200 and a row at 150 give offset 50 and rate
            // 0.5, so the divider is appBarWidth minus one horizontalMargin; at 100 it spans the
            // full width.
            dividerLayoutParams.width = ((int) (appBarWidth - 2 * horizontalMargin * (1.0F - rate)));
            divider.setLayoutParams(dividerLayoutParams);
        }
    }

    private int horizontalMargin;
    private int[] locationBuffer = new int[2];
    private int dividerOffset;
    private int lastOffset;
    private Context context;
    private NearAppBarLayout appBarLayout;
    private int currentScrollY;
    private int scrollHeight;
    private int fadeEndY;
    private int fadeStartY;
    private int appBarHeight;
    private View scrollTarget;
    private View scrollChild;
    private View divider;
    private int appBarWidth;
    private ViewGroup.LayoutParams dividerLayoutParams;
}
