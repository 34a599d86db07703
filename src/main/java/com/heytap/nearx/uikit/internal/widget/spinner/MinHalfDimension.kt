/*
 * Yields half of the smaller of width and height.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

/**
 * Standard half layout dimension calculator.
 */
class MinHalfDimension : DimensionCalculator {
    override fun computeDimension(width: Int, height: Int): Int {
        // Integer division rounds down, so 7 by 9 gives 3.
        return if (width >= height) {
            height / 2
        } else {
            width / 2
        }
    }
}
