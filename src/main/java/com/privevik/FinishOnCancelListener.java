/*
 * Finishes the sign activity whenever the dialog this listener is attached to is cancelled, rather
 * than dismissed by a button.
 */
package com.privevik;

import android.content.DialogInterface;

import com.heytap.uccreditlib.internal.CreditSignMainActivity;

public class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    public final CreditSignMainActivity activity;

    public FinishOnCancelListener(CreditSignMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
