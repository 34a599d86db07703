/*
 * Links a collapsing app bar to a scroll view beneath it in a coordinator layout. On a qualifying
 * vertical nested scroll it stores the app bar, its action-bar toolbar and the scroll view. It
 * then attaches a scroll listener that calls the inherited updateScrollState whenever enabled is
 * set. Scroll handling itself lives in the base class.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

public class HeadScaleScrollBhv extends HeadBaseScroll3 {
    public HeadScaleScrollBhv() {
    }

    public HeadScaleScrollBhv(Context paramContext, AttributeSet paramAttributeSet) {
      super(paramContext, paramAttributeSet);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout paramCoordinatorLayout, View directView, View paramView2, View scrollView, int nestedType, int type) {
        // Casts the child to NearAppBarLayout; any other child type throws here.
        return startNestedScroll(paramCoordinatorLayout, (NearAppBarLayout) directView, paramView2, scrollView, nestedType, type);
    }

    @Override
    public final boolean startNestedScroll(CoordinatorLayout paramCoordinatorLayout, NearAppBarLayout nearAppBarLayout, View directvView, View scrollView, int nestedType, int type) {
        // Requires a vertical scroll, an app bar with scrollable children, and a coordinator whose
        // height minus the direct child's is no more than the app bar height.
        if ( ((nestedType & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) &&
                 nearAppBarLayout.hasScrollableChildren() && paramCoordinatorLayout.getHeight() - directvView.getHeight() <= nearAppBarLayout.getHeight() ) {
          // Setup repeats while topBound or lastOffset is not positive; topBound is not assigned
          // in this class.
          if(topBound <= 0 || lastOffset <= 0){
            lastOffset = nearAppBarLayout.getTotalScaleRange();
              appBarLayout = nearAppBarLayout;
              toolbar = (NearToolbar) appBarLayout.findViewById(R.id.action_bar);
              this.scrollTarget = scrollView;
              // API 23 and above use the View listener, which replaces any existing one. Older
              // versions hook only a NestedScrollView, so other views get no scroll updates.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                      @Override
                      public final void onScrollChange(final View view, final int n, final int n2, final int n3, final int n4) {
                          if (!HeadScaleScrollBhv.this.enabled) {
                              return;
                          }
                          HeadScaleScrollBhv.this.updateScrollState();
                      }
                  });
              } else {
                  if (scrollView instanceof NestedScrollView) {
                      ((NestedScrollView) scrollView).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                          @Override
                          public final void onScrollChange(final NestedScrollView nestedScrollView, final int n, final int n2, final int n3, final int n4) {
                              if (!HeadScaleScrollBhv.this.enabled) {
                                  return;
                              }
                              HeadScaleScrollBhv.this.updateScrollState();
                          }
                      });
                  }
              }
          }

        }
        // Returns true on every path, accepting the nested scroll even when the gate fails.
        return true;
    }
}
