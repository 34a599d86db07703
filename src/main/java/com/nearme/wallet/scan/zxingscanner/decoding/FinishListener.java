/*
 * Maps a dialog button press, a dialog cancel and a plain Runnable run onto one action, finishing
 * the held activity; InactivityTimer posts it as its timeout task.
 */
package com.nearme.wallet.scan.zxingscanner.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the scanner when its error dialog is confirmed or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {
    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Every button index ends the same way.
        run();
    }

    @Override
    public void run() {
        activityToFinish.finish();
    }
}
