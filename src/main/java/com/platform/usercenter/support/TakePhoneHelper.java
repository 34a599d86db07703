/*
 * Opens the phone dialer for a list of numbers: a null or empty list does nothing, a single number
 * goes straight to the dialer, and several numbers show a chooser whose tapped entry is dialled.
 */
package com.platform.usercenter.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog.AlertDialogBuilder;
import com.platform.usercenter.data.R;

public class TakePhoneHelper {

    public static void showPhoneListDialogIfNeed(final Activity activity,final String[] phones) {
        if (null == phones || phones.length <= 0) {
            return;
        }

        if (phones.length == 1) {
            takePhone(activity, phones[0]);
            return;
        }
        new AlertDialogBuilder(activity)
                .setDeleteDialogOption(3)
                .setItems(phones, (dialog, position) -> {
                    dialog.dismiss();
                    takePhone(activity,phones[position]);
                })
                .setNegativeButton(R.string.cancel,null)
                .show();
    }

    public static void takePhone(Context context, final String number) {
        try {
            // ACTION_DIAL only pre-fills the dialer with the tel: URI, NEW_TASK lets a
            // non-activity context start it, and a missing dialer is swallowed.
            Uri uri = Uri.parse("tel:" + number);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
