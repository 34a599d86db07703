/*
 * Applies relative padding to the nx_theme1_preference view in a preference holder; if the holder
 * lacks that view, nothing changes.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R

class PaddingPreference : PreferencePadding() {
    override fun setPadding(holder: PreferenceViewHolder, start: Int, top: Int, end: Int, bottom: Int) {
        holder.findViewById(R.id.nx_theme1_preference)?.setPaddingRelative(start, top, end, bottom)
    }
}
