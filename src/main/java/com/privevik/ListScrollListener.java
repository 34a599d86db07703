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
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        for (LoadMoreHelper loadMoreHelper : (Set<LoadMoreHelper>) (Set) manager.listeners) {
            if (i3 < loadMoreHelper.scrollOffset) {
                loadMoreHelper.scrollOffset = i3;
                if (i3 == 0) {
                    loadMoreHelper.finished = true;
                }
            }
            if (loadMoreHelper.canLoadMore() && i3 - i2 <= i + loadMoreHelper.threshold) {
                loadMoreHelper.triggerLoadMore();
            }
        }
    }
}
