/*
 * Strategy for page-indicator dots. It supplies the dot drawable, says whether tinting applies,
 * and gives the tint and fallback colors.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.widget.ImageView

internal interface PageIndicatorDotStyle {

    fun setDotImage(context: Context, dotView: ImageView, color: Int, stroke: Boolean)

    fun isTintable(): Boolean

    fun getTintColor(context: Context): Int

    fun getFallbackColor(): Int
}
