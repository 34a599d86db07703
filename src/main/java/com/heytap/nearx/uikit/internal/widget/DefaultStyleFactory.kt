/*
 * Builds a fresh SpinnerDrawable from the context and type flag on each call, as
 * CompactStyleFactory does, but is public rather than internal.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.internal.widget.spinner.DrawableFactory
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerConfig
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerDrawable

class DefaultStyleFactory : DrawableFactory {
    override fun createDrawable(context: Context, type: Boolean): SpinnerConfig {
        return SpinnerDrawable(context, type)
    }

}
