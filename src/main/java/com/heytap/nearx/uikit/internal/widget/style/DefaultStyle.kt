/*
 * Default preference row styling, left open so other styles can extend it by inheritance.
 */
package com.heytap.nearx.uikit.internal.widget.style

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.spinner.PreferenceStyleBinder

/**
 * 默认的一般风格
 */
open class DefaultStyle : PreferenceStyleBinder(), Style {

    /** A dimension: the top padding of a first category. */
    override fun getLayoutRes(): Int = R.dimen.NXcategory_top_padding

    /**
     * Left and right go in as start and end, so they swap sides in right-to-left layouts.
     */
    override fun applyPadding(holder: PreferenceViewHolder, left: Int, top: Int, right: Int, bottom: Int) {
        holder.itemView.setPaddingRelative(left, top, right, bottom)
    }

    /**
     * Silently skipped when the row has no title TextView.
     */
    override fun applyTint(holder: PreferenceViewHolder, tint: ColorStateList) {
        (holder.findViewById(android.R.id.title) as? TextView)?.setTextColor(tint)
    }
}
