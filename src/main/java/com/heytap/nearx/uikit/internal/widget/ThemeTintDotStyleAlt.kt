/*
 * Same behaviour as ThemeTintDotStyle. It sets an untinted stroke or filled dot, reports itself
 * tintable, takes its tint from the theme's nxTintControlNormal, and falls back to white.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.utils.ThemeUtil

internal class ThemeTintDotStyleAlt : PageIndicatorDotStyle {

    override fun setDotImage(context: Context, dotView: ImageView, color: Int, stroke: Boolean) {
        // The stroke flag picks the outline drawable, and otherwise the filled one. The color
        // argument is not used here.
        dotView.setImageDrawable(DrawableUtils.getDrawable(context, if (stroke) R.drawable.nx_page_indicator_dot_stroke else R.drawable.nx_page_indicator_dot))
    }

    override fun isTintable(): Boolean {
        return true
    }

    override fun getTintColor(context: Context): Int {
        return ThemeUtil.obtainThemeColor(context, R.attr.nxTintControlNormal)
    }

    override fun getFallbackColor(): Int {
        return Color.WHITE
    }

}
