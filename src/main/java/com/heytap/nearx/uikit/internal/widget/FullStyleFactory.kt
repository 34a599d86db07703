/*
 * Unlike the compact and default factories, returns a FullStyleHost rather than a SpinnerDrawable,
 * passing the context and type flag unchanged.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.internal.widget.spinner.DrawableFactory
import com.heytap.nearx.uikit.internal.widget.spinner.FullStyleHost
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerConfig

internal class FullStyleFactory : DrawableFactory {
    override fun createDrawable(context: Context, type: Boolean): SpinnerConfig {
        return FullStyleHost(context, type)
    }

}
