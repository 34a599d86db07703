/*
 * A PreferencePadding whose setPadding does nothing, so the holder's views keep their current
 * padding.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

class NoPaddingPreference : PreferencePadding() {
    override fun setPadding(holder: PreferenceViewHolder, start: Int, top: Int, end: Int, bottom: Int) {}
}
