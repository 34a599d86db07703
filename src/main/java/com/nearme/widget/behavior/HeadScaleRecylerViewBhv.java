/*
 * Drives a collapsing app bar from a scroll view beneath it in a coordinator layout. The first
 * qualifying vertical nested scroll stores the app bar, its toolbar and the scroll view. It also
 * stores the screen Y of the view's first child as the expanded bound, plus the title view's
 * padding, height and layout params. It then hooks a scroll listener that calls updateScrollState
 * while canScroll is set. A spring listener also scrolls the target as the inherited scroller
 * runs, so a spring can move the content by itself.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.internal.widget.e.a.SpringUpdateListener;
import com.heytap.nearx.uikit.internal.widget.e.a.SpringWrapper;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.lib.common.R;

public class HeadScaleRecylerViewBhv extends HeadBaseScroll {

    // Scrolls the target by the spring's progress since the last update.
    final class RecyclerScrollSync extends SpringUpdateListener {

      @Override
      public final void onSpringUpdate(SpringWrapper paramAnonymousSpring) {
        // The delta is taken against pendingOffset, which the next statement advances. For
        // example, positions 0, 40 and 70, with pendingOffset starting at 0, scroll by 40 and then
        // 30, which is 70 in total.
        HeadScaleRecylerViewBhv.this.scrollTarget.scrollBy(0, (int) (paramAnonymousSpring.currentState.position - HeadScaleRecylerViewBhv.this.pendingOffset));
        HeadScaleRecylerViewBhv.this.pendingOffset = HeadScaleRecylerViewBhv.this.scroller.currentState.position;
      }
    }

    /**
     * Listener on the inherited scroller; a fresh instance is created and added each time setup
     * runs in startNestedScroll.
     */
    private RecyclerScrollSync scrollSync;

    /**
     * Leaves scrollSync unset; the spring gets a listener only once startNestedScroll runs setup.
     */
    public HeadScaleRecylerViewBhv() {
    }

    public HeadScaleRecylerViewBhv(Context paramContext, AttributeSet paramAttributeSet) {
      super(paramContext, paramAttributeSet);
      this.scrollSync = new RecyclerScrollSync();
      this.scroller.addListener(this.scrollSync);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout paramCoordinatorLayout, View paramView1, View paramView2, View paramView3, int paramInt1, int paramInt2) {
      // The child must be a NearAppBarLayout; the cast throws for any other view.
      return startNestedScroll(paramCoordinatorLayout, (NearAppBarLayout) paramView1, paramView2, paramView3, paramInt1, paramInt2);
    }

    @Override
    public final boolean startNestedScroll(CoordinatorLayout paramCoordinatorLayout, NearAppBarLayout nearAppBarLayout, View directvView, View scrollView, int nestedType, int type) {
      ViewGroup localViewGroup;
      // Proceeds only for vertical scrolls, with an app bar that has scrollable children, and when
      // the coordinator height minus the direct child's height is at most the app bar height.
      if (((nestedType & 0x2) != 0) && (nearAppBarLayout.hasScrollableChildren()) && (paramCoordinatorLayout.getHeight() - directvView.getHeight() <= nearAppBarLayout.getHeight())) {
        // Setup repeats on later nested scrolls while bottomBound or lastOffset is not positive.
        if( this.bottomBound <= 0 || lastOffset <= 0){
          lastOffset = nearAppBarLayout.getTotalScaleRange();
          this.context = paramCoordinatorLayout.getContext();

          this.appBarLayout = nearAppBarLayout;
          this.toolbar = (NearToolbar)this.appBarLayout.findViewById(R.id.toolbar);
          this.scrollTarget = scrollView;
          localViewGroup = (ViewGroup) this.scrollTarget;
          if (localViewGroup.getChildCount() == 0) {
            return true;
          }
          // The screen Y of the first child becomes the fully expanded position; an empty scroll
          // view leaves the setup to a later nested scroll.
          localViewGroup.getChildAt(0).getLocationOnScreen(this.location);
          this.collapseThreshold = this.location[1];
          this.bottomBound = this.collapseThreshold;
          // Example: first child at screen Y 420 and scrollHeight 150 give bottomBound 420 and
          // topBound 270.
          this.topBound = (this.bottomBound - this.scrollHeight);
          this.expandView = this.appBarLayout.findViewById(R.id.divider_line);
          this.titleTopPadding = this.titleView.getPaddingTop();
          this.expandedHeight = this.titleView.getMeasuredHeight();
          this.headerLayoutParams = this.titleView.getLayoutParams();
          this.fullHeight = this.titleView.getMeasuredHeight();
          this.scrollSync = new HeadScaleRecylerViewBhv.RecyclerScrollSync();
          this.scroller.addListener(this.scrollSync);
          // From API 23 the plain view listener replaces any scroll-change listener the view had.
          // Below that only a NearRecyclerView gets a listener, so other views receive no updates.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                  @Override
                  public final void onScrollChange(final View view, final int n, final int n2, final int n3, final int n4) {
                      if (!HeadScaleRecylerViewBhv.this.canScroll) {
                          return;
                      }
                      HeadScaleRecylerViewBhv.this.updateScrollState();
                  }
              });
          } else {
              if (scrollView instanceof NearRecyclerView) {
                  ((NearRecyclerView) scrollView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                      @Override
                      public final void onScrolled(final RecyclerView recyclerView, final int n, final int n2) {
                          super.onScrolled(recyclerView, n, n2);
                          if (!HeadScaleRecylerViewBhv.this.canScroll) {
                              return;
                          }
                          HeadScaleRecylerViewBhv.this.updateScrollState();
                      }
                  });
              }
          }

        }


      }
      // Every path returns true, so the behavior accepts each nested scroll whether or not setup
      // ran.
      return true;
    }
}
