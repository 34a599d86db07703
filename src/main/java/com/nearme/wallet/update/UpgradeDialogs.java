/*
 * Builds the upgrade prompt dialog from a caller-supplied title and message, with two buttons
 * whose click handling is left to the caller's listeners.
 */
package com.nearme.wallet.update;

import android.content.Context;
import android.content.DialogInterface;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.wallet.R;

public final class UpgradeDialogs {
    public static AlertDialog createDialog(Context context, String title, String content, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2) {
        // listener handles the positive button and listener2 the negative one, each labelled from
        // a string resource.
        return new AlertDialog.AlertDialogBuilder(context).setTitle(title).setMessage(content).setNegativeButton(R.string.upgrade_update_later, listener2).setPositiveButton(R.string.upgrade_try_again, listener).create();
    }
}
