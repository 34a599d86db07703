/*
 * Yields zero whatever width and height it gets.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

/**
 * Zero layout dimension calculator.
 */
class ZeroDimension : DimensionCalculator {
    override fun computeDimension(width: Int, height: Int): Int {
        return 0
    }
}
