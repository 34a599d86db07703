/*
 * Cancel button of the delete dialog built by CupCardDeleteClickListener. It dismisses the dialog
 * and takes no other action, so nothing is deleted.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.content.DialogInterface;

final class CupCardDeleteCancelListener implements DialogInterface.OnClickListener {
    final CupCardDeleteClickListener outer;

    CupCardDeleteCancelListener(CupCardDeleteClickListener cupCardDeleteClickListener) {
        this.outer = cupCardDeleteClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
