/*
 * Forwards a lazily loaded view's load event to NfcConsumeActivity.onSecondViewLoaded, holding the
 * activity for that call.
 */
package com.nearme.wallet.nfc.ui;

import com.nearme.wallet.widget.LazyLoadViewAnimator;

final class LazyLoadSecondListener implements LazyLoadViewAnimator.LoadListener {

    final NfcConsumeActivity activity;

    LazyLoadSecondListener(NfcConsumeActivity consumeActivity) {
        this.activity = consumeActivity;
    }

    @Override
    public final void onLoad() {
        this.activity.onSecondViewLoaded();
    }

}
