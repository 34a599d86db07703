/*
 * Extends ListPreference so that it opens a list dialog, and adds an optional jump-mark drawable,
 * up to three status texts and a row background chosen by position. The constructor reads two
 * styleable sets into private fields: first the jump attributes, then the general preference
 * attributes. onBindViewHolder reads those fields every time a row is bound. It hides any target
 * view whose value is null or empty, so the layout only shows what was configured.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.preference.ListItemBackgrounds
import com.heytap.nearx.uikit.utils.DrawableUtils

/**
 * 带有activity/dialog与列表的Preference.
 */
open class NearActivityDialogPreference : ListPreference {

    /** 列表项位置，用于选择背景。 */
    private var preferencePosition: Int = 3

    /** 展示分割线。 */
    private var showDivider: Boolean = true

    /** 使能大组模式。 */
    private var groupMode: Boolean = false

    /** 分割线drawable。 */
    private var dividerDrawable: Drawable? = null

    /**
     * When null, the jump view is set to GONE on bind.
     */
    private var jumpMark: Drawable? = null

    /**
     * The three status texts are each shown only when non-empty.
     */
    private var statusText1: CharSequence? = null

    private var statusText2: CharSequence? = null

    private var statusText3: CharSequence? = null


    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0) {
        // This TypedArray is recycled before the second one is obtained, so only one is open at a
        // time.
        val a = context.obtainStyledAttributes(attrs,
                R.styleable.NXColorJumpPreference, defStyleAttr, 0)
        val newDrawable = DrawableUtils.getDrawable(context, a,R.styleable.NXColorJumpPreference_nxJumpMark)
        // This is a reference comparison, so any different drawable instance counts as a change.
        if (jumpMark !== newDrawable) {
            jumpMark = newDrawable
            notifyChanged()
        }
        val text = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1)
        // Updates when the attribute differs from the field, including a change back to null. With
        // a freshly created field, only non-null text passes.
        if (text == null && statusText1 != null || text != null && text != statusText1) {
            statusText1 = text
            notifyChanged()
        }
        val text2 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2)
        if (text2 == null && statusText2 != null || text2 != null && text2 != statusText2) {
            statusText2 = text2
            notifyChanged()
        }
        val text3 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3)
        if (text3 == null && statusText3 != null || text3 != null && text3!= statusText3) {
            statusText3 = text3
            notifyChanged()
        }
        a.recycle()
        val t = context.obtainStyledAttributes(attrs,
            R.styleable.NXColorPreference, defStyleAttr, 0)
        // Defaults to 3, the last valid background index.
        preferencePosition = t.getInt(R.styleable.NXColorPreference_nxPreferencePosition, 3)
        val show = t.getBoolean(R.styleable.NXColorPreference_nxShowDivider, showDivider)
        if (showDivider != show) {
            showDivider = show
            notifyChanged()
        }
        // Defaults to true, unlike the field's initializer, so rows use the group selector unless
        // the attribute is set to false.
        groupMode = t.getBoolean(R.styleable.NXColorPreference_nxIsGroupMode, true)
        val newDivider = DrawableUtils.getDrawable(context, t,
                R.styleable.NXColorPreference_nxDividerDrawable)
        // A missing divider attribute keeps the current drawable instead of clearing it.
        if (newDivider != null) {
            dividerDrawable = newDivider
            notifyChanged()
        }
        t.recycle()
    }

    override fun getDialogLayoutResource(): Int {
        return R.layout.nx_color_preference_listview
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Returns null when the bound layout has no jump view, and then the jump-mark step is
        // skipped.
        val jump = holder.findViewById(R.id.nx_color_preference_widget_jump)
        if (jump != null) {
            val jumpMark = jumpMark
            if (jumpMark != null) {
                jump.setBackgroundDrawable(jumpMark)
                jump.visibility = View.VISIBLE
            } else {
                jump.visibility = View.GONE
            }
        }
        //设置第一个status
        val holderItem1 = holder.findViewById(R.id.color_statusText1)
        // The is-check guards against both a null view and a view that is not a TextView.
        if (holderItem1 is TextView) {
            val pText1=statusText1
            // TextUtils.isEmpty treats null and "" alike, so both hide the view.
            if (TextUtils.isEmpty(pText1)){
                holderItem1.visibility = View.GONE
            }else{
                holderItem1.text =pText1
                holderItem1.visibility = View.VISIBLE
            }
        }
        //设置第二个status
        val holderItem2 = holder.findViewById(R.id.color_statusText2)
        if (holderItem2 is TextView) {
            val pText2=statusText2
            if (TextUtils.isEmpty(pText2)){
                holderItem2.visibility = View.GONE
            }else{
                holderItem2.text =pText2
                holderItem2.visibility = View.VISIBLE
            }
        }

        //设置第三个status
        val holderItem3 = holder.findViewById(R.id.color_statusText3)
        if (holderItem3 is TextView) {
            val pText3=statusText3
            if (TextUtils.isEmpty(pText3)){
                holderItem3.visibility = View.GONE
            }else{
                holderItem3.text =pText3
                holderItem3.visibility = View.VISIBLE
            }
        }

        //设置背景
        val position = preferencePosition
        // For example, groupMode false with position 2 uses listItemBackgrounds[2]. Position 5, or
        // groupMode true, uses nx_group_list_selector_item.
        if (groupMode || position < 0 || position > 3) {
            holder.itemView.setBackgroundResource(
                    R.drawable.nx_group_list_selector_item)
        } else {
            holder.itemView
                    .setBackgroundResource(ListItemBackgrounds.listItemBackgrounds[position])
        }
    }

    /**
     * Supplies NearActivityDialogPreferenceStyle as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.NearActivityDialogPreferenceStyle)
}
