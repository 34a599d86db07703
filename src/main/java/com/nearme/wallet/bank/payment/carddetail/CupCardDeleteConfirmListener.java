/*
 * Delete button of the dialog from CupCardDeleteClickListener. It closes the dialog, runs the card
 * delete helper of the activity reached through outer.outer.activity, and then records the
 * confirmation event.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.content.DialogInterface;

import com.nearme.wallet.utils.StatisticsUtils;

final class CupCardDeleteConfirmListener implements DialogInterface.OnClickListener {
    final CupCardDeleteClickListener outer;

    CupCardDeleteConfirmListener(CupCardDeleteClickListener cupCardDeleteClickListener) {
        this.outer = cupCardDeleteClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.outer.outer.activity.cardDeleteHelper.execute();
        StatisticsUtils.sendViewDuration("10010", "002");
    }
}
