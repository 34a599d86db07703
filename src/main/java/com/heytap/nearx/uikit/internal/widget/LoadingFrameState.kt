/*
 * Holds one frame's scale, alpha from 0 to 1, rotation in degrees and drawable.
 */
package com.heytap.nearx.uikit.internal.widget

import android.graphics.drawable.Drawable

class LoadingFrameState {
    @JvmField
    var scale = 0f
    @JvmField
    var alpha = 0f
    @JvmField
    var rotation = 0f
    @JvmField
    var drawable: Drawable? = null
}
