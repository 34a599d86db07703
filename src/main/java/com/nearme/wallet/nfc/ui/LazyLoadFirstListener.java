/*
 * Forwards a lazily loaded view's load event to NfcConsumeActivity.onFirstViewLoaded, holding the
 * activity for that call.
 */
package com.nearme.wallet.nfc.ui;

import com.nearme.wallet.widget.LazyLoadViewAnimator;

final class LazyLoadFirstListener implements LazyLoadViewAnimator.LoadListener {

    final NfcConsumeActivity activity;

    LazyLoadFirstListener(NfcConsumeActivity consumeActivity) {
        this.activity = consumeActivity;
    }

    @Override
    public final void onLoad() {
        this.activity.onFirstViewLoaded();
    }

}
