/*
 * Single list scroll listener that relays each event to every LoadMoreHelper in a
 * ScrollListenerManager and decides, on scroll, whether each helper fetches its next page.
 */
package com.privevik;

import android.widget.AbsListView;

import java.util.Set;

public class ListScrollListener implements AbsListView.OnScrollListener {
    public final ScrollListenerManager manager;

    public ListScrollListener(ScrollListenerManager scrollListenerManager) {
        manager = scrollListenerManager;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (LoadMoreHelper loadMoreHelper : (Set<LoadMoreHelper>) (Set) manager.listeners) {
            loadMoreHelper.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (LoadMoreHelper loadMoreHelper : (Set<LoadMoreHelper>) (Set) manager.listeners) {
            // scrollOffset only shrinks here, to the smallest item count seen; a count of zero
            // means the list emptied, so automatic loading is switched off through finished.
            if (totalItemCount < loadMoreHelper.scrollOffset) {
                loadMoreHelper.scrollOffset = totalItemCount;
                if (totalItemCount == 0) {
                    loadMoreHelper.finished = true;
                }
            }
            // With 50 items, 10 visible and threshold 5, loading starts once firstVisibleItem
            // reaches 35, because 50 - 10 <= 35 + 5.
            if (loadMoreHelper.canLoadMore() && totalItemCount - visibleItemCount <= firstVisibleItem + loadMoreHelper.threshold) {
                loadMoreHelper.triggerLoadMore();
            }
        }
    }
}
