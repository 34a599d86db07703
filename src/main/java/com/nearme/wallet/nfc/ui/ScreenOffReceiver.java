/*
 * Logs a screen-off message for each broadcast it receives, for the NfcConsumeActivity it was
 * built with; the intent's action is not checked.
 */
package com.nearme.wallet.nfc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nearme.common.lib.utils.LogUtil;

final class ScreenOffReceiver extends BroadcastReceiver {
    final NfcConsumeActivity activity;


    ScreenOffReceiver(NfcConsumeActivity consumeActivity) {
        super();
        this.activity = consumeActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogUtil.d("NfcConsumeActivity", "ACTION_SCREEN_OFF");
    }

}
