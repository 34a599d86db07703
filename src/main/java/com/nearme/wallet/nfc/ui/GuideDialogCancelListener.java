/*
 * Cancelling the guide dialog dismisses it and schedules the activity's NFC switch check on the
 * shared main handler.
 */
package com.nearme.wallet.nfc.ui;

import android.content.DialogInterface;

import com.nearme.common.lib.utils.LogUtil;

final class GuideDialogCancelListener implements DialogInterface.OnCancelListener {

    final NfcConsumeActivity activity;

    GuideDialogCancelListener(NfcConsumeActivity consumeActivity) {
        this.activity = consumeActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        LogUtil.w("NfcConsumeActivity", "checkShowGuideDialog: cancel");
        // Removing pending callbacks first leaves one queued copy of the check, so it does not run
        // twice.
        NfcConsumeActivity.mainHandler.removeCallbacks(this.activity.checkNfcSwitchTask);
        NfcConsumeActivity.mainHandler.post(this.activity.checkNfcSwitchTask);
    }

}
