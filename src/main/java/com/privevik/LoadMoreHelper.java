package com.privevik;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;
import com.heytap.uccreditlib.widget.RefreshFooterView;

/**
 * "Load more" for the credits history list: when the list is scrolled near its end (or the footer
 * is tapped) and there are more records, the next page is requested and the footer shows progress.
 * The page's answer sets {@link #hasMore} and clears {@link #isLoading}.
 */
public class LoadMoreHelper implements MarkerInterface {
    public RefreshFooterView footerView;
    public volatile boolean attached = true;
    public LoadMoreCallback callback;
    public View.OnClickListener clickListener = new FooterClickListener(this);
    /** Automatic loading is off (the list went back to empty); a tap still loads. */
    public volatile boolean finished = false;
    public volatile boolean hasMore = true;
    public volatile boolean isLoading = false;
    /** The last page failed; the footer shows the error until the next attempt. */
    public volatile boolean hasError = false;
    public ExpandableListView listView;
    /** How many rows before the end the next page is requested. */
    public int threshold = 5;
    public int scrollOffset = 0;

    public interface LoadMoreCallback {
    }

    public boolean canLoadMore() {
        return !finished && !isLoading && hasMore && !hasError;
    }

    public void triggerLoadMore() {
        if (isLoading || !hasMore || !attached) {
            return;
        }
        isLoading = true;
        hasError = false;
        if (footerView != null) {
            footerView.startLoading();
        }
        if (callback instanceof HistoryCallback) {
            UserCreditsHistoryActivity.requestRecords(((HistoryCallback) callback).activity);
        }
    }

    public void updateFooter(int state, int drawable) {
        isLoading = false;
        if (footerView != null) {
            footerView.updateState(state, drawable);
        }
    }

    public void showFooterText(int state) {
        if (footerView != null) {
            footerView.setFooterText(state);
        }
    }

    /** Shows a message (string resource, optional drawable) in the footer and ends loading. */
    public void setMessage(int strId, int drawId) {
        isLoading = false;
        if (footerView != null) {
            footerView.showMessage(strId, drawId);
        }
    }

    public void setGravity(int gravity) {
        if (footerView != null) {
            footerView.setGravity(gravity);
        }
    }

    public void onScrollStateChanged(ViewGroup viewGroup, int scrollState) {
    }
}
