/*
 * Click handler for the card-limit alert in jumpToCardDetail: a click only dismisses the dialog
 * the button belongs to.
 */
package com.nearme.wallet.bus.util.operator;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final BusOperaterServiceImp owner;

    DismissClickListener(BusOperaterServiceImp busOperaterServiceImp) {
        this.owner = busOperaterServiceImp;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
