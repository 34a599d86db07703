package com.heytap.nearx.uikit.widget.snackbar;

import android.view.View;

/** The snack bar's action click: runs the listener, then hides the bar. */
public class SnackBarActionClickListener implements View.OnClickListener {
    private final NearSnackBar snackBar;
    private final View.OnClickListener listener;

    public SnackBarActionClickListener(NearSnackBar snackBar, View.OnClickListener listener) {
        this.snackBar = snackBar;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        snackBar.dismiss();
    }
}
