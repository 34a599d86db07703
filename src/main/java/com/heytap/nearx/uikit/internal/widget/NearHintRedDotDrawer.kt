/*
 * Draws hint badges on a canvas: type 1 is a plain filled circle, and types 2 and 3 draw a count
 * over a circle or, above 99, over a pill-shaped rounded rectangle. init must run first, because
 * it reads colors and sizes from styled attributes and builds the two paints that draw,
 * measureWidth and measureHeight all rely on. The measure methods give the size a caller should
 * lay out, while draw only fills the rect it is handed. A text size passed to drawWithTextSize
 * stays on the paint for later draws and measurements.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import com.heytap.nearx.uikit.R
import kotlin.properties.Delegates

open class NearHintRedDotDrawer : RedDotRenderer {

    private lateinit var mContext: Context

    private lateinit var mTextPaint: TextPaint

    private lateinit var mBgPaint: Paint

    /**
     * The notNull delegates throw if these are read before init assigns them.
     */
    private var mBgColor by Delegates.notNull<Int>()

    private var mTextColor by Delegates.notNull<Int>()

    private var textSize = 0

    private var mDotDiameter by Delegates.notNull<Int>()

    private var mViewHeight by Delegates.notNull<Int>()

    override fun init(context: Context, attributeSet: AttributeSet?, attrs: IntArray, defStyleAttr: Int, defStyleRes: Int) {
        this.mContext = context
        val typedArray = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes)
        mBgColor = typedArray.getColor(R.styleable.NearHintRedDot_nxHintRedDotColorV2, Color.parseColor("#EB0028"))
        mTextColor = typedArray.getColor(R.styleable.NearHintRedDot_nxHintRedDotTextColorV2, Color.WHITE)
        // Each default is given in dp, converted to pixels for the current display and truncated
        // to an int.
        textSize = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHintRedDotTextSizeV2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, context.resources.displayMetrics).toInt())
        mDotDiameter = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHintRedDotDiameterV2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, context.resources.displayMetrics).toInt())
        mViewHeight = typedArray.getDimensionPixelSize(R.styleable.NearHintRedDot_nxHintRedDotHeightV2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14F, context.resources.displayMetrics).toInt())

        typedArray.recycle()

        mTextPaint = TextPaint().apply {
            isAntiAlias = true
            color = mTextColor
            textSize = this@NearHintRedDotDrawer.textSize.toFloat()
        }
        mBgPaint = Paint().apply {
            isAntiAlias = true
            color = mBgColor
            style = Paint.Style.FILL
        }
    }

    override fun draw(canvas: Canvas, type: Int, count: Int, rectF: RectF) {
        when (type) {
            // plain dot
            1 -> {
                // The circle is centered in rectF with a radius of half its height, so it fits the
                // height even when the rect is wider.
                canvas.drawCircle((rectF.left + rectF.right) / 2, (rectF.top + rectF.bottom) / 2,
                        rectF.height() / 2, mBgPaint)
            }
            // dot with a number
            2, 3 -> {
                // A count of zero or less draws nothing, not even the background.
                if (count > 0) {
                    val text = count.toString()
                    if (count <= 99) {
                        canvas.drawCircle((rectF.left + rectF.right) / 2, (rectF.top + rectF.bottom) / 2,
                                rectF.height() / 2, mBgPaint)

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The pill starts at (0, 0) with rectF's width and height, not at rectF's
                        // left and top. A corner radius of half the height rounds the ends fully.
                        // Below Lollipop no background is drawn for counts above 99, only the
                        // text.
                        canvas.drawRoundRect(0F, 0F, rectF.width(), rectF.height(),
                                rectF.height() / 2, rectF.height() / 2, mBgPaint)
                    }

                    val fontMetrics = mTextPaint.fontMetricsInt
                    val textWidth = mTextPaint.measureText(text).toInt()
                    // This centers the measured text horizontally: a rect from 0 to 20 with text 8
                    // px wide gives 0 + (20 - 8) / 2 = 6.
                    val textX = (rectF.left + (rectF.right - rectF.left - textWidth) / 2).toInt()
                    // Ascent is negative, so this baseline puts the middle of the glyph box at the
                    // rect's center: top 0, bottom 20, ascent -9 and descent 3 give (20 + 9 - 3) /
                    // 2 = 13.
                    val textY = ((rectF.top + rectF.bottom - fontMetrics.ascent.toFloat()
                            - fontMetrics.descent.toFloat())
                            .toInt()) / 2
                    canvas.drawText(text, textX.toFloat(), textY.toFloat(), mTextPaint)
                }
            }
        }
    }

    override fun drawWithTextSize(canvas: Canvas, type: Int, count: Int, rectF: RectF, textSize: Int, textColor: Int) {
        // A size of 0 keeps the current text size.
        if (textSize != 0) {
            this.textSize = textSize
            mTextPaint.textSize = textSize.toFloat()
        }
        draw(canvas, type, count, rectF)
    }

    override fun measureWidth(type: Int, count: Int): Int {
        // Any type other than 1, 2 or 3 measures as zero, and draw ignores it.
        return when (type) {
            1 -> {
                getDotDiameter()
            }
            2, 3 -> {
                var text: String = count.toString()
                // single digits are measured as two so the badge keeps a minimum width
                if (count in 0..9) {
                    text += text
                }
                val textWidth = mTextPaint.measureText(text)
                // A fixed 6 dp of padding is added to the text width.
                textWidth.toInt() +
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6F, mContext.resources.displayMetrics).toInt()
            }
            else -> 0
        }
    }

    override fun measureHeight(type: Int, count: Int): Int {
        return when (type) {
            1 -> {
                getDotDiameter()
            }
            2, 3 -> {
                // Up to 99 the height equals the width, giving a square that draw fills with a
                // circle. Above 99 the height is the fixed mViewHeight, so the wider rect becomes
                // a pill.
                if (count <= 99) {
                    measureWidth(type, count)
                } else {
                    mViewHeight
                }
            }
            else -> 0
        }
    }

    private fun getDotDiameter(): Int {
        return mDotDiameter
    }

}
