/*
 * Supplies the compact style's spinner config as a SpinnerDrawable built from the context and type
 * flag, identical to DefaultStyleFactory.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.internal.widget.spinner.DrawableFactory
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerConfig
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerDrawable

internal class CompactStyleFactory : DrawableFactory {
    override fun createDrawable(context: Context, type: Boolean): SpinnerConfig {
        return SpinnerDrawable(context, type)
    }
}
