/*
 * Sets the stroke or filled dot drawable without tinting it, so the color argument goes unused.
 * isTintable reports true and offers the theme's nxTintControlNormal color, with white as the
 * fallback.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.utils.ThemeUtil

internal class ThemeTintDotStyle : PageIndicatorDotStyle {

    override fun setDotImage(context: Context, dotView: ImageView, color: Int, stroke: Boolean) {
        dotView.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                if (stroke) R.drawable.nx_page_indicator_dot_stroke else R.drawable.nx_page_indicator_dot
            )
        )
    }

    override fun isTintable(): Boolean {
        return true
    }

    override fun getTintColor(context: Context): Int {
        // Read from the theme of the given context, so the tint follows the context's theme.
        return ThemeUtil.obtainThemeColor(context, R.attr.nxTintControlNormal)
    }

    override fun getFallbackColor(): Int {
        return Color.WHITE
    }

}
