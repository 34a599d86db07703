/*
 * Dialog selection listener that opens the system wireless settings from the given activity when
 * the positive button is chosen; other buttons do nothing here.
 */
package com.nearme.wallet.nfc.repair.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.common.lib.BaseActivity;

/**
 * Opens the wireless settings when the positive button is chosen.
 */
final class WirelessSettingsListener implements SecurityAlertDialog.OnSelectedListener {

    final BaseActivity activity;

    WirelessSettingsListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(DialogInterface dialog, int which, boolean checkboxisChecked) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
