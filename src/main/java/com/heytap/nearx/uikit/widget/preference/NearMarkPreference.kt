/*
 * A checkbox preference that shows its checked state through one of two Checkable marks, at the
 * end or the start of the row, chosen by a style attribute read once in the constructor. The
 * constructor also reads list position, group mode, border and icon radius settings, and it
 * precomputes radius bounds from the screen density. onBindViewHolder then applies the row
 * background and the icon's rounded border. When enabled, it also sets up link handling for the
 * summary. The instance starts checked.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.preference.ListItemBackgrounds
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.widget.NearRoundImageView

/**
 * @description 带勾选的Preference
 */
open class NearMarkPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = R.attr.nxMarkPreferenceStyle
) : CheckBoxPreference(context, attrs, defStyle) {

    companion object

    private var showDivider = true

    //列表显示位置
    private var position = 3

    //标记的样式
    private var markStyle = 0

    //是否为分组型列表
    private var isGroupMode = false

    //分割线Drawable
    private var dividerDrawable: Drawable? = null

    private val isBorder: Boolean

    private var iconRadius = 0

    private val enableClickSpan: Boolean

    private val density: Float

    // 小圆角尺寸
    private val smallRadius: Int

    //大圆角尺寸
    private val largeRadius: Int

    init {

        var a =
            context.obtainStyledAttributes(
                attrs, R.styleable.NXColorMarkPreference, defStyle, 0
            )

        // 0 shows the tail mark and 1 the head mark; any other value hides both.
        markStyle =
            a.getInt(R.styleable.NXColorMarkPreference_nxMarkStyle, 0)
        a.recycle()

        a = context.obtainStyledAttributes(
            attrs, R.styleable.NXColorPreference,
            defStyle, 0
        )

        // Position defaults to 3 and serves as an index into the list item backgrounds, but only
        // when it lies in 0..3. Group mode defaults to true, which selects the group selector
        // instead.
        position =
            a.getInt(R.styleable.NXColorPreference_nxPreferencePosition, 3)
        showDivider =
            a.getBoolean(R.styleable.NXColorPreference_nxShowDivider, showDivider)
        isGroupMode =
            a.getBoolean(R.styleable.NXColorPreference_nxIsGroupMode, true)
        dividerDrawable =
            DrawableUtils.getDrawable(
                context,
                a,
                R.styleable.NXColorPreference_nxDividerDrawable
            )
        isBorder =
            a.getBoolean(R.styleable.NXColorPreference_nxIsBorder, false)
        // The fallback 14 is in pixels, not scaled. It stays in use only until a bind finds an
        // icon with a drawable and a non-zero view height.
        iconRadius =
            a.getDimensionPixelSize(R.styleable.NXColorPreference_nxIconRadius, 14)
        // 设置链接默认不可点击
        enableClickSpan =
            a.getBoolean(R.styleable.NXColorPreference_nxEnalbeClickSpan, false)

        a.recycle()

        // The instance starts checked.
        isChecked = true
        val metrics = context.resources.displayMetrics
        this.density = metrics.density
        // These are the bounds for the icon corner radius: at density 3.0 they are 14 and 36 px,
        // and at density 2.0 they truncate to 9 and 24 px.
        this.smallRadius = (14 * density / 3.0f).toInt()
        this.largeRadius = (36 * density / 3.0f).toInt()


    }

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        super.onBindViewHolder(view)

        //设置Preference是否Mark标记
        val markView: View? =
            view.findViewById(R.id.color_tail_mark)
        // Both branches set visibility because bound views are recycled between rows.
        if (markView != null && markView is Checkable) {
            if (markStyle == 0) {
                markView.visibility = View.VISIBLE
                markView.isChecked = isChecked
            } else {
                markView.visibility = View.GONE
            }
        }

        val headView =
            view.findViewById(R.id.color_head_mark)
        if (headView != null && headView is Checkable) {
            if (markStyle == 1) {
                headView.visibility = View.VISIBLE
                headView.isChecked = isChecked
            } else {
                headView.visibility = View.GONE
            }
        }

        //非分组模式时按列表位置设置背景
        if (!isGroupMode && position in 0..3) {
            // Outside group mode, a position in 0..3 picks its own background. Group mode, or a
            // position out of range such as -1 or 4, falls back to the group selector.
            view.itemView.setBackgroundResource(ListItemBackgrounds.listItemBackgrounds[position])
        } else {
            view.itemView.setBackgroundResource(R.drawable.nx_group_list_selector_item)
        }

        val iconView: View? =
            view.findViewById(android.R.id.icon)
        if (iconView != null && iconView is NearRoundImageView) {
            // The radius is a sixth of the drawable's intrinsic height, clamped to the density
            // bounds. At density 3, a 144 px icon gives 24, which lies inside 14..36, while a 60
            // px icon gives 10 and is raised to 14. A zero view height skips this, and the last
            // stored radius is used, since the field carries over between binds.
            if (iconView.height != 0) {
                val icon = iconView.drawable
                if (icon != null) {
                    iconRadius = icon.intrinsicHeight / 6
                    if (iconRadius < smallRadius) {
                        iconRadius = smallRadius
                    } else if (iconRadius > largeRadius) {
                        iconRadius = largeRadius
                    }
                }
            }
            iconView.setHasBorder(isBorder)
            iconView.setBorderRectRadius(iconRadius)
        }

        //是否支持summary点击
        if (enableClickSpan) {
            val summary =
                view.findViewById(android.R.id.summary) as? TextView
            if (summary != null) {
                // A transparent highlight hides the selection tint on a tapped link. The movement
                // method is what lets ClickableSpans in the summary respond to touches.
                summary.highlightColor =
                    context.resources.getColor(android.R.color.transparent)
                summary.movementMethod = LinkMovementMethod.getInstance()
                // The listener is set again on every bind, replacing the previous one. It always
                // returns false, so the TextView and its movement method still receive every
                // event.
                summary.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        val action = event.actionMasked

                        val selectionStart = summary.selectionStart
                        val selectionEnd = summary.selectionEnd
                        val x = event.x //按下的x
                        val y = event.y //按下的y
                        val word = summary.getOffsetForPosition(x, y)
                        // clickSpan is true when there is no selection or the touch offset lies
                        // outside the open range between the selection ends. With selection 5..10,
                        // offset 7 gives false and marks the summary pressed, while offset 5 or 10
                        // gives true and returns early.
                        val clickSpan =
                            selectionStart == selectionEnd || word <= selectionStart || word >= selectionEnd

                        when (action) {
                            MotionEvent.ACTION_DOWN -> {
                                if (clickSpan) {
                                    return false
                                }
                                summary.isPressed = true
                                summary.invalidate()
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                summary.isPressed = false
                                // Pressed is cleared at once, but the redraw is posted 70 ms
                                // later.
                                summary.postInvalidateDelayed(70)
                            }
                        }
                        return false
                    }
                })
            }
        }
    }


}
