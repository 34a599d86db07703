/*
 * Base for strategies that apply given left, top, right and bottom padding to a preference holder.
 */
package com.heytap.nearx.uikit.internal.widget.preference

import androidx.preference.PreferenceViewHolder

abstract class PreferencePaddingStyle {

    abstract fun applyPadding(holder: PreferenceViewHolder, left: Int, top: Int, right: Int, bottom: Int)
}
