/*
 * Relays card-switch callbacks to an NfcConsumeActivity. Progress codes stop its animation and can
 * tear down its presenter, a loaded NfcCard becomes the presenter's selected card, and a failed
 * update is only logged with the card's aid.
 */
package com.nearme.wallet.nfc.ui;

import android.util.Log;

import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.nfc.interfaces.DataCallback;

final class CardSwitchListener implements DataCallback {
    final NfcConsumeActivity activity;

    CardSwitchListener(NfcConsumeActivity consumeActivity) {
        this.activity = consumeActivity;
    }

    @Override
    public final void onProgress(int i) {
        if (i == 2 || i == 1 || i == 3 || i == 4) {
            this.activity.releaseAnimation();
        }
        // Code 4 also destroys the presenter after the animation is released; the null check lets
        // this run when no presenter exists.
        if (i == 4 && this.activity.presenter != null) {
            this.activity.presenter.onDestroy();
        }
    }

    @Override
    public final void onLoaded(Object object) {
        if (object instanceof NfcCard) {
            this.activity.presenter.selectCard((NfcCard) object);
        }
    }

    @Override
    public final void onUpdated(Object object) {
        if (object instanceof NfcCard) {
            Log.w("tstTime", "switch card fail:" + ((NfcCard) object).getAid());
        }
    }

}
