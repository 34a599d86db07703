/*
 * Chooses the loading dialog's layout and width from the theme. Under theme two, getLayoutRes
 * swaps in a theme-specific layout, and setupDialog widens the window to full width. Otherwise
 * both keep the inherited behaviour.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeManager

internal class NearLoadingAlertController (context: Context,
                                           di: AppCompatDialog,
                                           window: Window) : AlertController(context, di, window) {
    public override fun getLayoutRes(): Int {
        // The theme-two layout overwrites layoutRes, so later calls keep returning it even if the
        // theme check changes.
        layoutRes = if (ThemeManager.isThemeTypeTwo())  R.layout.nx_alert_dialog_loading_theme2
                    else layoutRes
        return layoutRes
    }

    override fun setupDialog() {
        super.setupDialog()
        // The width change runs after the base setup, so it overrides any width set there.
        if (ThemeManager.isThemeTypeTwo()) {
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
        }
    }
}
