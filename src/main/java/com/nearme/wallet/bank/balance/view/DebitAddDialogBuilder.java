/*
 * Builds a confirmation dialog that offers to add a debit card, titled for charging when mode is 1
 * and for withdrawing for any other mode. The caller constructs the builder, calls buildDialog to
 * create the dialog and its two buttons, may then call setNonCancelableOutside and setListener,
 * and shows the public dialog field itself. The positive button reads the listener field at click
 * time, so a listener set after buildDialog still takes effect.
 */
package com.nearme.wallet.bank.balance.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.utils.ScreenUtils;

public final class DebitAddDialogBuilder {
    Window window;
    public AlertDialog dialog;
    Activity activity;
    Display display;
    public OnConfirmListener listener;
    int mode = 1;
    final Resources resources;

    public DebitAddDialogBuilder(final Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        resources = activity.getResources();
    }

    /**
     * Creates a new dialog on every call, replacing the dialog and window fields. The width is 300
     * dp converted to pixels for this activity's density, so it is a fixed size rather than a
     * screen fraction, and the height wraps the content.
     */
    public final DebitAddDialogBuilder buildDialog() {
        dialog = new AlertDialog.Builder(activity).create();
        window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dpToPx(activity, 300F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);

        if (this.mode == 1) {
            dialog.setTitle(resources.getString(R.string.balance_charge_debit_add));
        } else {
            dialog.setTitle(resources.getString(R.string.balance_withdraw_debit_add));
        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.balance_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.balance_ensure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, confirming only dismisses the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Needs buildDialog to have run first, because the dialog field is null until then.
     */
    public final DebitAddDialogBuilder setNonCancelableOutside() {
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public final void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
