/*
 * Wraps an AlertDialog that has one negative button labelled "我知道了" and an optional title set
 * through chainable setTitle. show displays it.
 */
package com.nearme.wallet.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

public final class TipDialog {

    private Context context;
    private AlertDialog dialog;
    private Window window;

    public TipDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context)
                .create();
        window = dialog.getWindow();
        // Clears the window's decor padding before the dialog is shown.
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                "我知道了",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogInterface.OnClickListener onClickListener = null;
                if (onClickListener != null) {
                    onClickListener.onClick(dialog, which);
                }

                // Whatever else the handler does, pressing the button dismisses the dialog.
                dialog.dismiss();

            }
        });


    }



    public TipDialog setTitle(String title) {
        dialog.setTitle(title);

        return this;
    }

    public void show() {

        dialog.show();
    }
}
