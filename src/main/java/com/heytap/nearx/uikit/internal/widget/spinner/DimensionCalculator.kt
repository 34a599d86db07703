package com.heytap.nearx.uikit.internal.widget.spinner

/**
 * Layout dimension calculator interface.
 */
interface DimensionCalculator {
    /**
     * Returns a single size derived from a layout's width and height.
     */
    fun computeDimension(width: Int, height: Int): Int
}
