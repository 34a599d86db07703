/*
 * Receives scale-range changes from the transaction-record screen's app bar.
 * NfcCardTransRecordActivity.onCreate registers it and passes itself in, and the listener keeps
 * that activity in outer.
 */
package com.nearme.wallet.bank.payment.carddetail;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;

final class AppBarScaleListener implements NearAppBarLayout.OnScaleRangeChangedListener {
    final NfcCardTransRecordActivity outer;

    AppBarScaleListener(NfcCardTransRecordActivity nfcCardTransRecordActivity) {
        this.outer = nfcCardTransRecordActivity;
    }

    @Override
    public final void onScaleRangeChanged(NearAppBarLayout nearAppBarLayout, float f) {
    }
}
