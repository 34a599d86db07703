/*
 * Builds a plain message dialog with a caller-supplied title and a single button that only
 * dismisses it; the caller calls buildWithTitle after construction and then shows the public
 * dialog field.
 */
package com.nearme.wallet.bank.balance.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.wallet.bank.R;

public final class InfoDialogBuilder {
    public AlertDialog dialog;
    Window window;
    Activity activity;
    final Resources resources;
    Display display;

    public InfoDialogBuilder(Activity activity) {
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        resources = activity.getResources();
    }

    /**
     * Creates a fresh dialog on each call, so calling it again replaces the dialog field rather
     * than retitling the earlier one. The acknowledgement text goes in the negative button slot,
     * and a click there dismisses the dialog with no callback to the caller.
     */
    public final InfoDialogBuilder buildWithTitle(String title) {
        dialog = new AlertDialog.Builder(activity).create();
        window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.setTitle(title);

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.account_knowing), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return this;
    }
}
