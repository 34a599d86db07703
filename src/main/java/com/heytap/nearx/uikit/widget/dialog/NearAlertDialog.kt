/*
 * NearAlertDialog is an AlertDialog that slides in from the bottom and fills the width. Its main
 * constructor passes its arguments up and then calls createDialog. createDialog picks the
 * AlertController from layoutRes. The builder creates one of these dialogs with
 * mDeleteDialogOption as the layout. It hands the dialog's mAlert to P.apply, then copies P's
 * cancelable flag and listeners onto it.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import com.heytap.nearx.uikit.R

open class NearAlertDialog : AlertDialog {

    @JvmOverloads
    constructor(
        context: Context,
        themeResId: Int = 0,
        cancelable: Boolean = true,
        layoutRes: Int = 0
    ) : super(context, themeResId, cancelable, layoutRes) {
        createDialog(layoutRes)
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener
    ) : super(context, cancelable, cancelListener) {
        // Builds a default AlertController directly rather than through createDialog.
        mAlert = AlertController(context, this, window)
    }

    override fun createDialog(layoutRes: Int) {
        mAlert = if (layoutRes > 0) {
            AlertController(context, this, window, layoutRes)
        } else {
            AlertController(context, this, window)
        }
        // Only a custom layout (layoutRes > 0) lets a touch outside cancel the dialog. With 0, for
        // example, the default controller is used and outside touches do not cancel.
        setCanceledOnTouchOutside(layoutRes > 0)
        window?.setWindowAnimations(R.style.NXColorDialogAnimation)
        window?.attributes?.gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
    }

    open class NearAlertDialogBuilder : Builder {
        constructor(context: Context) : super(context)
        constructor(context: Context, themeResId: Int) : super(context, themeResId)

        override fun create(): AlertDialog {
            // The dialog starts as non-cancelable only for construction; the next lines replace
            // that with P.cancelable.
            val dialog = NearAlertDialog(P.context, mTheme, false, mDeleteDialogOption)
            P.apply(dialog.mAlert)
            dialog.setCancelable(P.cancelable)
            dialog.setOnCancelListener(P.cancelListener)
            dialog.setOnDismissListener(P.dismissListener)
            // A key listener is only installed when one was given.
            if (P.keyListener != null) {
                dialog.setOnKeyListener(P.keyListener)
            }
            return dialog
        }
    }
}
