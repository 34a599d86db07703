/*
 * Installs a NearImageAlertController when the dialog is created. After the base onCreate, it
 * calls hasNavigationBar and updateBottomSpace on that controller and turns the positive button
 * text white.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.os.Bundle
import com.heytap.nearx.uikit.R

open class NearImageDialog protected constructor() : AlertDialog(null) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This cast holds only because createDialog put a NearImageAlertController in mAlert.
        val bottomSpace = mAlert as NearImageAlertController
        with(bottomSpace) {
            hasNavigationBar()
            updateBottomSpace()
            positiveButton.setTextColor(-0x1)
        }
    }

    override fun createDialog(layoutRes: Int) {
        // Throws IllegalArgumentException with this message if the dialog has no window.
        val window = requireNotNull(window) { " window must not be null " }
        mAlert = NearImageAlertController(context, this, window)
        setCanceledOnTouchOutside(false)
        window.setWindowAnimations(R.style.NXColorDialogAnimation)
    }
}
