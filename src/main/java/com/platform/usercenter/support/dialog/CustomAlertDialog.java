package com.platform.usercenter.support.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

/**
 * Alert dialogs whose title can be left out, and whose positive button can be made to keep the
 * dialog open.
 */
public class CustomAlertDialog extends AlertDialog {

    public CustomAlertDialog(Context context) {
        super(context);
    }

    /**
     * Rebinds the positive button of a shown dialog: the listener runs and the dialog stays open
     * (the listener dismisses it when it is done).
     */
    public static void resetPositiveBtnClickLsn(final AlertDialog dialog, final DialogInterface.OnClickListener listener) {
        if (dialog == null) {
            return;
        }
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    /** A builder that can leave the title out and show the dialog it makes. */
    public static class CustomBuilder extends AlertDialog.Builder {
        private boolean mHasTitle = true;
        private CharSequence mTitle;
        private AlertDialog mDialog;

        public CustomBuilder(Context context) {
            super(context);
        }

        public CustomBuilder setIsHasTitle(boolean hasTitle) {
            mHasTitle = hasTitle;
            super.setTitle(hasTitle ? mTitle : null);
            return this;
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            mTitle = title;
            return super.setTitle(mHasTitle ? title : null);
        }

        @Override
        public AlertDialog create() {
            mDialog = super.create();
            return mDialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = mDialog != null ? mDialog : create();
            dialog.show();
            return dialog;
        }
    }
}
