/*
 * Declares what each button background style supplies for a NearButton: fill paint setup, fill and
 * disabled colors, reset, and background drawing.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.heytap.nearx.uikit.widget.NearButton

internal abstract class ButtonBackgroundStyle {

    abstract fun applyFillPaint(button: NearButton, context: Context, fillPaint: Paint, isDefault: Boolean)

    abstract fun setFillColor(button: NearButton, context: Context, color: Int)

    abstract fun applyDisabledColor(button: NearButton, context: Context, color: Int)

    abstract fun resetStyle(button: NearButton, context: Context)

    /**
     * The flat and text styles draw nothing here; the outline style draws only when outLine is
     * true.
     */
    abstract fun drawBackground(canvas: Canvas, paint: Paint, left: Int, top: Int, right: Int, bottom: Int, outLine: Boolean, lineWidth: Float)
}
