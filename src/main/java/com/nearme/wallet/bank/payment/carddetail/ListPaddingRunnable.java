/*
 * NfcCardTransRecordActivity posts this onto the app bar, so it runs after layout, when the bar's
 * measured height is known. It then pushes the list's content down below the bar.
 */
package com.nearme.wallet.bank.payment.carddetail;

import com.nearme.wallet.bank.R;

final class ListPaddingRunnable implements Runnable {
    final NfcCardTransRecordActivity outer;

    ListPaddingRunnable(NfcCardTransRecordActivity nfcCardTransRecordActivity) {
        this.outer = nfcCardTransRecordActivity;
    }

    @Override
    public final void run() {
        int measuredHeight = this.outer.appBarLayout.getMeasuredHeight() + this.outer.getResources().getDimensionPixelSize(R.dimen.toolbar_margin_top);
        this.outer.listView.setPadding(0, measuredHeight, 0, 0);
        // Without this, items in the top padding would be clipped instead of drawing under the bar
        // as the list scrolls.
        this.outer.listView.setClipToPadding(false);
        this.outer.listView.smoothScrollByOffset(-measuredHeight);
    }
}
