/*
 * Handles the count dialog's positive button by dismissing it and then calling deleteCard, which
 * deletes directly or navigates, depending on directDelete.
 */
package com.nearme.wallet.bus.ui;

import android.content.DialogInterface;

final class ContinueDeleteClickListener implements DialogInterface.OnClickListener {
    final BusDeleteCardActivity activity;

    ContinueDeleteClickListener(BusDeleteCardActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.deleteCard();
    }
}
