/*
 * Base panel whose initView shows a centred payment-verify toolbar with a cancel item that
 * dismisses the parent bottom sheet.
 */
package com.nearme.wallet.pay

import android.view.View
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialogFragment
import com.heytap.nearx.uikit.widget.panel.NearPanelFragment
import com.nearme.wallet.bank.R

open class VerifyNearPanelFragment : NearPanelFragment() {
    override fun initView(view: View) {
        super.initView(view)
        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = toolbar
        toolbar.visibility = View.VISIBLE
        toolbar.title = toolbar.context.getString(R.string.payment_verify)
        toolbar.setIsTitleCenterStyle(true)
        toolbar.inflateMenu(R.menu.menu_pannel)
        // The menu must be inflated first and must contain menu_cancel, because findItem returns
        // null otherwise and setting isEnabled throws.
        val findItem = toolbar.menu.findItem(R.id.menu_cancel)
        findItem.isEnabled = true
        findItem.setOnMenuItemClickListener {
            val parentFragment = parentFragment
            if (parentFragment is NearBottomSheetDialogFragment) {
                parentFragment.dismiss()
            }
            // Returning true marks the click as consumed.
            true
        }

        toolbar.menu.findItem(R.id.menu_change_card)

        setToolbar(toolbar)
    }
}
