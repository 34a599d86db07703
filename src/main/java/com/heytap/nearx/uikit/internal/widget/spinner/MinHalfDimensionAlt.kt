/*
 * Same rule as MinHalfDimension: half of the smaller side.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

/**
 * Alternative half layout dimension calculator.
 */
class MinHalfDimensionAlt : DimensionCalculator {
    override fun computeDimension(width: Int, height: Int): Int {
        // Equal sides use height, so 10 by 10 gives 5.
        return if (width >= height) {
            height / 2
        } else {
            width / 2
        }
    }
}
