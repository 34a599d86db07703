/*
 * Cancel button of the balance-card delete dialog built by BankCardDeleteClickListener. It only
 * dismisses the dialog, so the card is left untouched.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.content.DialogInterface;

final class BankCardDeleteCancelListener implements DialogInterface.OnClickListener {
    final BankCardDeleteClickListener outer;

    BankCardDeleteCancelListener(BankCardDeleteClickListener clickListener) {
        this.outer = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
