/*
 * Draws an image span centered on the middle of its text line rather than on the baseline.
 */
package com.heytap.nearx.uikit.internal.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val b: Drawable = drawable
        // Example: baseline y 100, ascent -40 and descent 10 give a text middle of 85, so a
        // drawable whose bounds end at 20 is drawn from 75.
        val fm = paint.fontMetricsInt
        // Center the drawable vertically on the middle of the text line
        val transy = (y + fm.descent + y + fm.ascent) / 2 - b.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transy.toFloat())
        b.draw(canvas)
        canvas.restore()
    }
}
