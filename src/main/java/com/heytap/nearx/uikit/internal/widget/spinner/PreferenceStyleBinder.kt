/*
 * Declares the hooks a style supplies for a preference row: a resource id, where padding goes, and
 * how the row is tinted.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

import android.content.res.ColorStateList
import androidx.preference.PreferenceViewHolder

/**
 * Abstract class for Preference style binder.
 */
abstract class PreferenceStyleBinder {

    abstract fun getLayoutRes(): Int

    abstract fun applyPadding(holder: PreferenceViewHolder, left: Int, top: Int, right: Int, bottom: Int)

    abstract fun applyTint(holder: PreferenceViewHolder, tint: ColorStateList)
}
