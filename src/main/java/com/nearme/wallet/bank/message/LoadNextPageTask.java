/*
 * Runs the delayed next-page request. The scroll listener has already advanced pageIndex, so this
 * fetches that page.
 */
package com.nearme.wallet.bank.message;

final class LoadNextPageTask
        implements Runnable {
    final MessageListScrollListener listener;

    LoadNextPageTask(MessageListScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.loadPage(this.listener.activity.pageIndex);
    }
}
