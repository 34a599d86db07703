package com.heytap.nearx.uikit.internal.widget.spinner

/**
 * Holder for two float values.
 */
class FloatPair {
    @JvmField
    var first: Float = 0f
    @JvmField
    var second: Float = 0f
}
