/*
 * Extends the switch-loading preference with a stored item click listener and a row click listener
 * installed on every bind.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R

open class NearMultilevelSwitchLoadingPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = R.attr.NearMultilevelSwitchLoadingPreferenceStyle
) : NearSwitchLoadingPreference(context, attrs, defStyle) {

    private var listener: ItemClickListener? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // This is set after super, so it replaces the click listener that the base binding put on
        // the row view.
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener
            }
        })
    }

    /**
     * 设置Preference的点击事件
     */
    fun setOnPreferenceItemClickListener(listener: ItemClickListener) {
        // This only stores the listener; the field is read when the row is tapped.
        this.listener = listener
    }

    /**
     * Preference的点击事件
     */
    interface ItemClickListener
}
