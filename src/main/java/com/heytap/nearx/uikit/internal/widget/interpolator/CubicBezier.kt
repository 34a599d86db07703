/*
 * Turns the control points of a cubic Bezier running from (0,0) to (1,1) into polynomial
 * coefficients for each axis.
 */
package com.heytap.nearx.uikit.internal.widget.interpolator

/**
 * A cubic bezier curve used for defining custom animation interpolation.
 */
class CubicBezier(x1: Double, y1: Double, x2: Double, y2: Double) {
    internal val linear: Double = 3 * x1
    internal val quadratic: Double = 3 * (x2 - x1) - linear
    internal val cubic: Double = 1 - linear - quadratic

    internal val linearY = 3 * y1
    internal val quadraticY = 3 * (y2 - y1) - linearY
    internal val cubicY = 1 - linearY - quadraticY

    /**
     * Horner form of x(t); x1=0.25, x2=0.75 gives 0.5 at t=0.5.
     */
    fun evaluate(t: Double): Double {
        return ((cubic * t + quadratic) * t + linear) * t
    }
}
