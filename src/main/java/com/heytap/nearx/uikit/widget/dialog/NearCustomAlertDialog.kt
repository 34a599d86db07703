/*
 * Builds the dialog by running the superclass build and then wrapping its layout in a
 * NearAlertDialog, stored back into dialog.dialog. Both buttons pass their index and the checked
 * value to the selection listener, and fall back to allow and reject strings when no text is
 * given.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog

class NearCustomAlertDialog : SecurityAlertDialog() {
    class Builder(context: Context) : SecurityAlertDialog.Builder(context) {
        override fun create2(): SecurityAlertDialog {
            // The superclass build's return value is ignored, and the same dialog field is
            // returned once its inner dialog is set.
            super.create2()
            dialog.dialog = NearAlertDialog.NearAlertDialogBuilder(context)
                    .setTitle(title)
                    .setView(dialog.getLayout())
                    .setCustomBackgroundColor(backgroundColor)
                    .setPositiveButton(positiveText
                            ?: context.getString(R.string.NXcolor_allow_text),
                            { dialogInterface, i ->
                                dialog.onSelectedListener?.onSelected(dialog.dialog, i, checked)
                                // The dialog closes itself only when extraFlag is true; otherwise
                                // closing is left to the listener.
                                if (extraFlag) dialog.dialog?.dismiss()
                            })
                    .setPositiveTextColor(positiveTextColor)
                    .setNegativeButton(negativeText ?: context.getString(R.string.NXcolor_reject_text),
                            { dialogInterface, i ->
                                dialog.onSelectedListener?.onSelected(dialog.dialog, i, checked)
                                if (extraFlag) dialog.dialog?.dismiss()
                            })
                    .setNegativeTextColor(negativeTextColor)
                    .setCancelable(false)
                    .setOnKeyListener(mOnKeyListener)
                    .create()
            return dialog
        }
    }
}
