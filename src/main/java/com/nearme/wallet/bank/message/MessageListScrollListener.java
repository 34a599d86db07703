/*
 * Drives paging and item exposure for the message list from RecyclerView scroll callbacks.
 * onScrolled records the scroll direction and reports the first visible range once, when the list
 * first matches the adapter. On each idle state, onScrollStateChanged may request the next page
 * after a one-second delay, and it hands the visible range to ExposureRangeTask on a background
 * thread. It reads and writes the activity's paging and exposure fields directly.
 */
package com.nearme.wallet.bank.message;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.ArrayList;

final class MessageListScrollListener extends RecyclerView.OnScrollListener {
    final MessageDetailActivity activity;

    MessageListScrollListener(MessageDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // load the next page once the list has been scrolled down to its end
        if ((this.activity.hasNextPage) && !this.activity.loadingMore) {
            // Despite its name, this variable holds the first visible position. Example: with 20
            // items, 8 attached children and first visible 12, 20 - 8 = 12 <= 12, so the next page
            // loads.
            int lastVisibleItem = this.activity.layoutManager.findFirstVisibleItemPosition();
            int totalItemCount = this.activity.layoutManager.getItemCount();
            if ((newState == 0) && (this.activity.isScrollingDown) && (totalItemCount - recyclerView.getChildCount() <= lastVisibleItem)) {
                // loadingMore is set before the delayed request, so idle events during the second
                // of waiting do not start another load.
                this.activity.loadingMore = true;
                this.activity.adapter.setLoadingState(1);
                MessageDetailActivity vc = this.activity;
                vc.pageIndex += 1;
                ThreadUtils.postToBackgroundDelayed(new LoadNextPageTask(this), 1000L);
            }
        }

        if (newState == 0) {
            final int firstVisibleItem = this.activity.layoutManager.findFirstVisibleItemPosition();
            final int lastVisibleItem = this.activity.layoutManager.findLastVisibleItemPosition();
            LogUtil.i("Exposure--", "onScrollStateChanged      firstVisibleItem  = " + firstVisibleItem + "   lastVisibleItem  = " + lastVisibleItem);
            // Passes a copy of the activity's list, or null once onDestroy has run.
            ThreadUtils.execute(new ExposureRangeTask(this, firstVisibleItem, lastVisibleItem,
                    this.activity.messages == null ? null : new ArrayList<>(this.activity.messages)));
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A zero dy counts as not scrolling down.
        if (dy > 0) {
            activity.isScrollingDown = true;
        } else {
            this.activity.isScrollingDown = false;
        }

        if ((activity.messages != null) && (activity.messages.size() > 0)) {
            int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = activity.layoutManager.findLastVisibleItemPosition() - activity.layoutManager.findFirstVisibleItemPosition() + 1;
            LogUtil.i("Exposure--", "onScrolled      firstVisibleItem  = " + firstVisibleItem + "   visibleItemCount  = " + visibleItemCount);
            // Runs at most once, and only at the top of the list when the layout manager counts
            // exactly one item more than messages. Example: positions 0 to 5 visible give the
            // range 0..5.
            if ((activity.pendingFirstExposure) && (firstVisibleItem == 0) && (activity.messages.size() == activity.layoutManager.getItemCount() - 1)) {
                activity.pendingFirstExposure = false;
                activity.exposureStart = firstVisibleItem;
                activity.exposureEnd = (visibleItemCount - 1);
                activity.exposeRange(activity.exposureStart, activity.exposureEnd);
            }
        }
    }
}
