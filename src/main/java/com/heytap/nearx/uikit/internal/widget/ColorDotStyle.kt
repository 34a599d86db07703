/*
 * Draws each page-indicator dot as the filled dot drawable, tinted straight to the given color.
 * The stroke flag is ignored, and isTintable reports false.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.widget.ImageView
import androidx.core.graphics.drawable.DrawableCompat
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils

internal class ColorDotStyle : PageIndicatorDotStyle {

    override fun setDotImage(context: Context, dotView: ImageView, color: Int, stroke: Boolean) {
        val drawable = DrawableUtils.getDrawable(context, R.drawable.nx_page_indicator_dot)
        // Lollipop and later tint through Drawable.setTint, while older versions go through
        // DrawableCompat. A null drawable leaves the dot unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable?.apply {
                setTint(color)
                dotView.setImageDrawable(this)
            }
        } else {
            drawable?.apply {
                DrawableCompat.setTint(this, color)
                dotView.setImageDrawable(this)
            }
        }
    }

    override fun isTintable(): Boolean {
        return false
    }

    override fun getTintColor(context: Context): Int {
        // Black with alpha 200 of 255, which is about 78% opaque.
        return Color.argb(200, 0, 0, 0)
    }

    override fun getFallbackColor(): Int {
        return Color.LTGRAY
    }

}
