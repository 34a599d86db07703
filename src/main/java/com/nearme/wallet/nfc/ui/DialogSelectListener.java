/*
 * Handles the buttons of a security dialog on an NfcConsumeActivity: the negative button switches
 * the screen to its loading state, and the positive button checks NFC payment readiness to choose
 * the next step.
 */
package com.nearme.wallet.nfc.ui;

import android.content.DialogInterface;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.utils.KeyGuardHelper;

final class DialogSelectListener implements SecurityAlertDialog.OnSelectedListener {

    final NfcConsumeActivity activity;

    DialogSelectListener(NfcConsumeActivity consumeActivity) {
        this.activity = consumeActivity;
    }

    @Override
    public final void onSelected(DialogInterface dialogInterface, int i, boolean z) {
        if (i == DialogInterface.BUTTON_NEGATIVE) {
            this.activity.showLoading3();
        } else if (i == DialogInterface.BUTTON_POSITIVE) {
            // Readiness is read at click time; when ready, the first-use guide check runs,
            // otherwise the keyguard is dismissed instead.
            if (NfcSettingHelper.isNfcPaymentReady(this.activity)) {
                this.activity.judgeShowFirstGuide();
            } else {
                KeyGuardHelper.dismissKeyguard2(this.activity);
            }
        }
    }

}
