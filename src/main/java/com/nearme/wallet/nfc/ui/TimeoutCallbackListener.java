/*
 * When the bus help dialog times out, dismisses the activity's popupHelper, which must be set by
 * then because it is not null-checked.
 */
package com.nearme.wallet.nfc.ui;

import com.nearme.wallet.bus.util.interfaces.BusHelpDialogListener;

final class TimeoutCallbackListener implements BusHelpDialogListener {

    final NfcConsumeActivity activity;

    TimeoutCallbackListener(NfcConsumeActivity consumeActivity) {
        this.activity = consumeActivity;
    }

    @Override
    public final void onTimeout() {
        this.activity.popupHelper.dismiss();
    }

}
