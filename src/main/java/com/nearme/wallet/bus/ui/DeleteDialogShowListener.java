/*
 * Recolors the count dialog's positive button each time the dialog is shown, using the activity's
 * resources. It relies on activity.alertDialog already being set, which holds because the listener
 * is attached only after create() assigns it.
 */
package com.nearme.wallet.bus.ui;

import android.content.DialogInterface;

import com.nearme.bus.R;

final class DeleteDialogShowListener implements DialogInterface.OnShowListener {
    final BusDeleteCardActivity activity;

    DeleteDialogShowListener(BusDeleteCardActivity owner) {
        activity = owner;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(activity.resources.getColor(R.color.del_button_ok_color));
    }
}
