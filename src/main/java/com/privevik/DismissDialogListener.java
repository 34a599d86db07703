/*
 * Closes the dialog whose button was clicked; the activity passed to the constructor is neither
 * stored nor used.
 */
package com.privevik;

import android.content.DialogInterface;

import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(UserCreditsHistoryActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
