/*
 * Builds an AlertDialog whose cancelable flag decides how it can be dismissed. A cancelable dialog
 * closes on back or an outside touch and reports through the cancel listener; a non-cancelable one
 * gets a second button instead. The callback may be null throughout.
 */
package com.heytap.msp.sdk.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The SDK's one-button message dialog: an optional title, a message and a button that calls
 * {@link OnCallback#confirm()}. When cancelable, back or a touch outside closes it and calls
 * {@link OnCallback#cancel()}; otherwise a cancel button does.
 */
public class CommonDialog extends AlertDialog {

    public CommonDialog(Context context, String message, String title, String buttonText, boolean cancelable,
                        final OnCallback callback) {
        super(context);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setMessage(message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        // The positive label falls back to the system OK string when buttonText is null or empty;
        // AlertDialog dismisses itself after the click.
        setButton(BUTTON_POSITIVE, TextUtils.isEmpty(buttonText) ? context.getString(android.R.string.ok) : buttonText,
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.confirm();
                        }
                    }
                });
        if (!cancelable) {
            // Only a dialog that back and outside touches cannot close gets this button, so the
            // user still has a way out; dismiss does not fire the cancel listener, so cancel is
            // reported once.
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.cancel();
                    }
                }
            });
        }
        // Runs when the dialog is cancelled, such as by back or an outside touch on a cancelable
        // dialog.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
    }
}
