package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet

/**
 * Draws a hint red dot (a plain dot or a number badge) and measures it; one per theme type.
 */
interface RedDotRenderer {
    fun init(context: Context, attributeSet: AttributeSet?, attrs: IntArray, defStyleAttr: Int, defStyleRes: Int)
    fun draw(canvas: Canvas, type: Int, count: Int, rectF: RectF)
    fun drawWithTextSize(canvas: Canvas, type: Int, count: Int, rectF: RectF, textSize: Int, textColor: Int)
    fun measureWidth(type: Int, count: Int): Int
    fun measureHeight(type: Int, count: Int): Int
}
