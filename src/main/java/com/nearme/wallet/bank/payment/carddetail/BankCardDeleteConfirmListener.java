/*
 * Delete button of the balance-card dialog. It closes the dialog, starts the card deletion through
 * the activity reached as outer.outer.activity, and then records the confirmation event.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.content.DialogInterface;

import com.nearme.wallet.utils.StatisticsUtils;

final class BankCardDeleteConfirmListener implements DialogInterface.OnClickListener {
    final BankCardDeleteClickListener outer;

    BankCardDeleteConfirmListener(BankCardDeleteClickListener clickListener) {
        this.outer = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.outer.outer.activity.cardDeleteHelper.execute();
        StatisticsUtils.sendViewDuration("10010", "002");
    }
}
