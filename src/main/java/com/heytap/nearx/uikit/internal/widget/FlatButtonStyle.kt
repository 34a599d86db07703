/*
 * Flat button style with no painted background: fill and disabled colors are stored on the
 * NearButton and followed by invalidate so the next draw uses them, and the fill hook only turns
 * animated color mode on.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.heytap.nearx.uikit.widget.NearButton

internal class FlatButtonStyle : ButtonBackgroundStyle() {
    override fun applyFillPaint(button: NearButton, context: Context, fillPaint: Paint, isDefault: Boolean) {
        button.startAnimColorMode(true)
    }

    override fun setFillColor(button: NearButton, context: Context, color: Int) {
        button.drawableColor = color
        button.invalidate()
    }

    override fun applyDisabledColor(button: NearButton, context: Context, color: Int) {
        button.disabledColor = color
        button.invalidate()
    }

    override fun resetStyle(button: NearButton, context: Context) {
        //keep default don't change
    }

    /**
     * Draws nothing, whatever outLine says.
     */
    override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, top: Int, right: Int, bottom: Int, outLine: Boolean, lineWidth: Float) {
    }

}
