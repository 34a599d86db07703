/*
 * Outline button style: the default state strokes the fill paint in the outline line color, and
 * every other state, color change or reset rebuilds the background as a ripple.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.OutlineUtils
import com.heytap.nearx.uikit.internal.widget.ripple.ColorRippleDrawable
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.widget.NearButton
import java.util.Arrays
import java.util.Locale

internal class OutlineButtonStyle : ButtonBackgroundStyle() {

    /**
     * The ripple background and state list animator are set only on API 21 and later; upper-casing
     * the text and turning animated color mode off happen on all versions.
     */
    private fun applyRippleBackground(button: NearButton, context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With drawableColor 0 the existing background becomes the ripple content; any other
            // value builds a rounded rectangle filled with that color.
            val content = if (button.drawableColor == 0) {
                button.background
            } else {
                val radiusArr = FloatArray(8)
                Arrays.fill(radiusArr, button.radius)
                ShapeDrawable(RoundRectShape(radiusArr, RectF(), null)).apply {
                    paint.color = button.drawableColor
                    paint.style = Paint.Style.FILL
                }
            }
            var content1: Drawable? = null
            if (content != null) {
                content1 = ColorRippleDrawable(ColorStateList.valueOf(Color.WHITE), content, null)
            }

            // Content is null only when drawableColor is 0 and the button had no background; then
            // the nx_bg_ripple resource is used.
            if (content1 == null) {
                content1 = button.resources.getDrawable(R.drawable.nx_bg_ripple)
            }

            if (!button.isEnabled) {
                DrawableUtils.applyDisabledTint(content1!!, button.disabledColor)
            }

            button.background = content1
            button.stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.drawable.nx_button_state_list_anim_material)
        }
        // Button text is shown in upper case.
        button.text?.let {
            button.text = button.text.toString().uppercase(Locale.getDefault())
        }
        button.startAnimColorMode(false)
    }

    /**
     * isDefault keeps backgroundDrawable and turns the paint into a stroke in the outline line
     * color; otherwise the ripple background is rebuilt.
     */
    override fun applyFillPaint(button: NearButton, context: Context, fillPaint: Paint, isDefault: Boolean) {
        if (isDefault) {
            fillPaint.style = Paint.Style.STROKE
            fillPaint.color = context.resources.getColor(R.color.nx_outline_button_line_color)
            button.background = button.backgroundDrawable
            button.startAnimColorMode(false)
        } else
            applyRippleBackground(button, context)
    }

    /**
     * drawableColor must be stored before the rebuild, which reads it to build the fill shape.
     */
    override fun setFillColor(button: NearButton, context: Context, color: Int) {
        button.drawableColor = color
        applyRippleBackground(button, context)
    }

    override fun applyDisabledColor(button: NearButton, context: Context, color: Int) {
        button.disabledColor = color
        applyRippleBackground(button, context)
    }

    override fun resetStyle(button: NearButton, context: Context) {
        applyRippleBackground(button, context)
    }


    /**
     * Nothing is drawn unless outLine is true; then the bounds become a Rect and OutlineUtils
     * builds a rounded path from it and lineWidth.
     */
    override fun drawBackground(canvas: Canvas, paint: Paint, left: Int, top: Int, right: Int, bottom: Int, outLine: Boolean, lineWidth: Float) {
        if (outLine) {
            val rect = Rect(left, top, right, bottom)
            canvas.drawPath(OutlineUtils.createRoundRectPath(rect, lineWidth), paint)
        }
    }
}
