/*
 * Builds a button that strokes a rounded outline around its bounds and uses a ripple as its
 * background. At construction it picks the background drawable, reads whether the outline shows,
 * turns the inherited fill paint into a theme-coloured stroke, and installs the background. Each
 * draw strokes a rounded-rect path over the view before the superclass draws the content, and
 * drawableStateChanged recolours the text only while the button is enabled.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape
import android.os.Build
import android.util.AttributeSet
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeManager
import com.heytap.nearx.uikit.internal.utils.OutlineUtils
import com.heytap.nearx.uikit.internal.widget.InnerButton
import com.heytap.nearx.uikit.internal.widget.ripple.RippleDrawableCompat
import com.heytap.nearx.uikit.utils.ThemeUtil

open class NearOutlineButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : InnerButton(context, attrs, defStyleAttr) {

    /**
     * Read from nxOutlineShow in init, defaulting to true; when false, onDraw skips the outline
     * but the ripple background stays.
     */
    private var showOutline = true
    /**
     * Fixed at zero, so both outline rectangles span exactly 0,0 to width,height; a positive value
     * would push the path past the view edges on every side.
     */
    private val outlineOffset = 0

    /**
     * Gets outlined button background
     *
     * @return The [Drawable] used as the button background
     */
    val backgroundDrawable: Drawable

    init {

        // The shape-based ripple is used only on Lollipop and above when the style already gave
        // the view a background; in every other case the packaged ripple resource is loaded.
        backgroundDrawable = if (getBackground() != null) {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val shape = object : Shape() {
                    override fun draw(canvas: Canvas?, paint: Paint?) {
                        // Inside the anonymous Shape, getWidth and getHeight resolve to the
                        // Shape's own float size (hence toInt), which ShapeDrawable sets from its
                        // bounds, while getRadius comes from the button.
                        var outlineRect = Rect(-outlineOffset,
                                -outlineOffset,
                                (getWidth() + outlineOffset).toInt(),
                                (getHeight() + outlineOffset).toInt());
                        canvas?.drawPath(OutlineUtils.roundRectPath(outlineRect, getRadius()),
                                paint?:Paint());
                    }
                }
                var shapeDrawable : Drawable = ShapeDrawable(shape);
                RippleDrawableCompat(
                        ColorStateList.valueOf(
                                getContext().getResources().getColor(R.color.nx_outline_button_background_color)),
                        null, shapeDrawable)
            } else {
                getResources().getDrawable(R.drawable.nx_bg_ripple)
            }) ?: getResources().getDrawable(R.drawable.nx_bg_ripple)
        } else  {
            getResources().getDrawable(R.drawable.nx_bg_ripple)
        }

        // Uses the same defStyleAttr, so a theme-level button style can also set nxOutlineShow;
        // the local name shadows the constructor's attrs.
        var attrs = context.obtainStyledAttributes(attrs, R.styleable.NearButton,defStyleAttr, 0)
        showOutline = attrs.getBoolean(R.styleable.NearButton_nxOutlineShow, true);
        attrs.recycle()

        // Stroke style makes onDraw trace only the border instead of filling the button.
        getFillPaint().style = Paint.Style.STROKE

        // Theme type three colours the line with the black text colour; every other theme uses the
        // outline line colour.
        if (ThemeManager.isThemeTypeThree()) {
            getFillPaint().color = context.getResources().getColor(R.color.nx_color_btn_text_color_black)
        } else {
            getFillPaint().color = context.getResources().getColor(R.color.nx_outline_button_line_color)
        }

        setBackground(backgroundDrawable)
        startAnimColorMode(false)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // A disabled button keeps whatever text colour it already had; enabled ones get black
        // under theme type three, else nxTintControlNormal.
        if (ThemeManager.isThemeTypeThree() && isEnabled()) {
            val colorStateList = getContext().getResources().getColor(
                    R.color.nx_color_btn_text_color_black)
            setTextColor(colorStateList)
        } else  {
            if (isEnabled()) {
                setTextColor(
                        ThemeUtil.obtainThemeColor(getContext(), R.attr.nxTintControlNormal))
            }
        }
    }

    /**
     * The outline is drawn before super, so the label renders on top of the stroke.
     */
    override fun onDraw(canvas: Canvas) {
        if (showOutline) {
            var outlineRect = Rect(
                   -outlineOffset,
                   -outlineOffset,
                    getWidth() + outlineOffset,
                    getHeight() + outlineOffset);
            canvas.drawPath(OutlineUtils.roundRectPath(outlineRect, getRadius()),
                getFillPaint())
        }

        super.onDraw(canvas)
    }

}
