package com.platform.usercenter.support.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog;
import com.platform.usercenter.data.R;

/**
 * The usercenter's dialogs: messages with up to two buttons, a delete confirmation and a
 * waiting spinner.
 */
public class DialogCreator {
    private DialogCreator() {
    }

    /**
     * A message dialog. titleView, when it is a View, is the dialog's content (the re-sign-in
     * dialog's password field); a button whose text is empty is left out, and
     * the cancel listener runs when the dialog is cancelled.
     */
    public static AlertDialog createSupportMessageDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside,
                                                         Object titleView, String title, String message,
                                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                                         String negativeText, DialogInterface.OnClickListener negativeListener,
                                                         DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (titleView instanceof View) {
            builder.setView((View) titleView);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.setCancelable(cancelable);
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    /** A dialog from string resources; a title text given wins over the title resource, 0 leaves a part out. */
    public static AlertDialog createColorAlerDialog(Context context, int titleRes, String title, int messageRes,
                                                    boolean cancelable, boolean cancelOnTouchOutside,
                                                    int positiveRes, DialogInterface.OnClickListener positiveListener,
                                                    int negativeRes, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        if (positiveRes != 0) {
            builder.setPositiveButton(positiveRes, positiveListener);
        }
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, negativeListener);
        }
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    /** Asks to confirm a delete: the title, a delete button and cancel. */
    public static AlertDialog createDeleteAlertDialog(Context context, String title, DialogInterface.OnClickListener deleteListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(R.string.uc_confirm, deleteListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /** A waiting spinner with the message of the resource. */
    public static NearRotatingSpinnerDialog createProgessingDialog(Context context, int messageRes) {
        return createProgessingDialog(context, messageRes, null);
    }

    public static NearRotatingSpinnerDialog createProgessingDialog(Context context, int messageRes,
                                                                   DialogInterface.OnCancelListener cancelListener) {
        NearRotatingSpinnerDialog dialog = new NearRotatingSpinnerDialog(context, cancelListener != null, cancelListener);
        if (messageRes != 0) {
            try {
                dialog.setTitle(context.getString(messageRes));
            } catch (RuntimeException e) {
                // not a string resource (a dialog id): no title
            }
        }
        return dialog;
    }
}
