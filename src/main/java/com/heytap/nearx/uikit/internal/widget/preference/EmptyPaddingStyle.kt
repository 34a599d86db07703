/*
 * A padding style whose applyPadding ignores the holder and the given values, so rows keep their
 * current padding.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

class EmptyPaddingStyle : PreferencePaddingStyle() {

    // Leaves the padding unchanged.
    override fun applyPadding(holder: PreferenceViewHolder, left: Int, top: Int, right: Int, bottom: Int) {}
}
