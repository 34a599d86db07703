/*
 * Dialog click listener that dismisses the dialog it is attached to, whichever button was pressed,
 * and does nothing else.
 */
package com.privevik;

import android.content.DialogInterface;

import com.heytap.uccreditlib.internal.CreditSignMainActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(CreditSignMainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
