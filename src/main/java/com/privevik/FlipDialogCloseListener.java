/*
 * Close-button listener for the flip dialog. It reports an onload_dialog_close event with type
 * "click" through StatisticsHelper, then dismisses the dialog.
 */
package com.privevik;

import android.view.View;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.uccreditlib.internal.CreditSignMainActivity;

import java.util.HashMap;

public class FlipDialogCloseListener implements View.OnClickListener {
    public final CreditSignMainActivity activity;
    public final AlertDialog dialog;

    public FlipDialogCloseListener(CreditSignMainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> creditClose = new HashMap<>();
        creditClose.put("type", "click");
        StatisticsHelper.reportEvent(activity, "onload_dialog_close", creditClose);
        dialog.dismiss();
    }
}
