package com.heytap.nearx.uikit.internal.widget.spinner

import android.content.Context

/**
 * Factory interface for creating spinner drawables.
 */
interface DrawableFactory {
    /**
     * Returns the appearance interface, not a Drawable.
     */
    fun createDrawable(context: Context, indeterminate: Boolean): SpinnerConfig
}
