/*
 * Handles the count dialog's negative button by dismissing the dialog and closing the whole delete
 * screen, not just the dialog.
 */
package com.nearme.wallet.bus.ui;

import android.content.DialogInterface;

final class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    final BusDeleteCardActivity activity;

    CancelDeleteClickListener(BusDeleteCardActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
