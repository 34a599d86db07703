/*
 * The positive button of the guide dialog acts like cancelling it: it dismisses the dialog, then
 * re-runs the activity's NFC switch check.
 */
package com.nearme.wallet.nfc.ui;

import android.content.DialogInterface;

import com.nearme.common.lib.utils.LogUtil;

final class GuideDialogPositiveListener implements DialogInterface.OnClickListener {


    final NfcConsumeActivity activity;

    GuideDialogPositiveListener(NfcConsumeActivity consumeActivity) {
        this.activity = consumeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        LogUtil.w("NfcConsumeActivity", "checkShowGuideDialog: positive");
        // Any earlier queued run of the check is dropped before posting, so this click queues
        // exactly one run.
        NfcConsumeActivity.mainHandler.removeCallbacks(this.activity.checkNfcSwitchTask);
        NfcConsumeActivity.mainHandler.post(this.activity.checkNfcSwitchTask);
    }

}
