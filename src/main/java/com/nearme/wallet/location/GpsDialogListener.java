/*
 * Handles a dialog button press. The dialog is dismissed first; on the positive button it opens
 * the system location-source settings in a new task, falls back to the general settings action if
 * that screen cannot be found, and ignores any failure of the fallback.
 */
package com.nearme.wallet.location;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class GpsDialogListener implements DialogInterface.OnClickListener {

    final Activity activity;

    public GpsDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Context context = activity;
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException activitynotfoundexception) {
                // fall back to the general settings screen
                intent.setAction("android.settings.SETTINGS");
                // The same intent is reused, so only its action changes and the new-task flag
                // carries over to the fallback.
                try {
                    context.startActivity(intent);
                }
                catch (Exception exception) {

                }
            }
        }
    }
}
