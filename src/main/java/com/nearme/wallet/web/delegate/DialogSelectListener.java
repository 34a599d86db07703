/*
 * Turns a security alert dialog choice into an error on the ResultCallback. The positive button
 * gives an empty message, and the negative button (-2, DialogInterface.BUTTON_NEGATIVE) gives the
 * need_open_nfc_feature string. Any other button gives nothing, leaving the callback waiting.
 */
package com.nearme.wallet.web.delegate;

import android.content.Context;
import android.content.DialogInterface;

import com.nearme.wallet.R;

final class DialogSelectListener implements com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog.OnSelectedListener {
    final EventBusDelegate delegate;
    final ResultCallback callback;
    final Context context;

    DialogSelectListener(EventBusDelegate delegate, ResultCallback callback, Context context) {
        this.delegate = delegate;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onSelected(DialogInterface dialog, int which, boolean isDontCheck) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onError("");
        } else if (which == -2) {
            callback.onError(context.getString(R.string.need_open_nfc_feature));
        }
    }
}
