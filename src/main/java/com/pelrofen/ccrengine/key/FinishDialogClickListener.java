/*
 * This dialog button listener finishes the scan activity whichever button was pressed. The dialog
 * and which arguments are not read.
 */
package com.pelrofen.ccrengine.key;

import android.content.DialogInterface;

final class FinishDialogClickListener implements android.content.DialogInterface.OnClickListener {
    private ISBaseScanActivityJH activity;
    
    FinishDialogClickListener(final ISBaseScanActivityJH activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }

}
