package com.privevik;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;
import com.heytap.uccreditlib.widget.RefreshFooterView;

public class LoadMoreHelper implements MarkerInterface {
    public RefreshFooterView footerView;
    public volatile boolean attached;
    public LoadMoreCallback callback;
    public View.OnClickListener clickListener = new FooterClickListener(this);
    public volatile boolean finished = false;
    public ExpandableListView listView;
    public int threshold = 5;
    public int scrollOffset = 0;

    public interface LoadMoreCallback {
    }

    public void triggerLoadMore() {
        if (!finished) {
            finished = true;
            if (footerView != null && attached) {
                footerView.startLoading();
            }
            if (callback != null && attached) {
                UserCreditsHistoryActivity.requestHistory(((HistoryCallback) callback).activity);
            }
        }
    }

    public void updateFooter(int i, int i2) {
        finished = false;
        if (footerView != null) {
            footerView.updateState(i, i2);
        }
    }

    public void showFooterText(int i) {
        footerView.setFooterText(i);
    }

    public void onScrollStateChanged(ViewGroup viewGroup, int i) {
    }
}
