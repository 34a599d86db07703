/*
 * Binds a multi-level switch row. It keeps the inner layout's padding as it was before the base
 * binding, installs a row click listener, and moves the selector background from the row view to
 * an inner layout.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R

open class NearMultilevelSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = R.attr.NearMultilevelSwitchPreferenceStyle
) : NearSwitchPreference(context, attrs, defStyle) {


    private var listener: ItemClickListener? = null

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        // Padding is captured before super and restored after it, undoing any padding change the
        // base binding makes on this layout. The non-null type means this layout must exist in the
        // row.
        val layout: View = view.findViewById(R.id.nx_theme1_preference)
        val paddingStart = layout.paddingStart
        val paddingEnd = layout.paddingEnd
        val paddingTop = layout.paddingTop
        val paddingBottom = layout.paddingBottom
        super.onBindViewHolder(view)
        layout.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)

        // Installed after super, so it replaces the row click listener that the base binding set.
        view.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                listener
            }
        })

        //重新设置分段样式Background
        view.itemView.background = null
        // The row's own background is cleared first, so only this inner layout draws the group
        // selector.
        val singleLayout = view.findViewById(R.id.nx_multilevel_preference_layout_bg)
        singleLayout.setBackgroundResource(R.drawable.nx_group_list_selector_item)
    }


    /**
     * 设置Preference的点击事件
     */
    fun setOnPreferenceItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }


    /**
     * Preference的点击事件
     */
    interface ItemClickListener


}
