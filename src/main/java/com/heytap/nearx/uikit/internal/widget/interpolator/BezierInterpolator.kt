package com.heytap.nearx.uikit.internal.widget.interpolator

import android.view.animation.Interpolator
import kotlin.math.abs

/**
 * Interpolator for defining animation curves via cubic-bezier function.
 *
 * Used in animation to adjust velocity and acceleration along a curve.
 */
class BezierInterpolator(
    x1: Double,
    y1: Double,
    x2: Double,
    y2: Double,
    private val fixOverscroll: Boolean
) : Interpolator {

    /**
     * Newton iteration stops once the curve's x is within this distance of input, here 0.0000625.
     */
    private val precision = 0.0625 / 1000

    // Max value of output.
    private val maxValue = 1f

    // Thresholds of input for resetting the latch.
    //input > EDGE1 means input is close to its end.
    private val EDGE1 = 0.9999f
    //input < EDGE2 means input is close to its start.
    private val EDGE2 = 0.0001f

    // If output has been latched to max value.
    private var latched = false

    private val curve: CubicBezier = CubicBezier(x1, y1, x2, y2)

    /**
     * Solves x(t) = input for t, then returns y(t); with fixOverscroll, output is held at 1 once
     * it exceeds 1, until input nears 0 or 1.
     */
    override fun getInterpolation(input: Float): Float {

        //By default, we assume t == input.
        var t = input.toDouble()
        //Set when the iteration below has found t.
        var solved = false
        // At most eight Newton steps; falls through to bisection when no step lands within
        // precision.
        for (i in 0..7) {
            //Calculate the output of the curve at t.
            val x2 = curve.evaluate(t)
            //Check if it is close to input.
            if (abs(x2 - input) < precision) {
                solved = true
                break
            }
            //Calculate the derivative at t.
            val derivative = (3 * curve.cubic * t + 2 * curve.quadratic) * t + curve.linear
            // A near-zero slope would make the Newton step huge or divide by zero.
            if (abs(derivative) < 1e-6) {
                // If the derivative is very small, velocity won't help.
                break
            }
            //Adjust t according to the distance and derivative.
            t -= (x2 - input) / derivative
        }

        //If the above algorithm fails, we use binary search method.
        if (!solved) {
            // Out-of-range input is clamped to the curve's ends rather than searched.
            if (input < 0) {
                t = 0.0
            } else if (input > 1) {
                t = 1.0
            } else {
                var lower = 0.0
                var upper = 1.0
                t = input.toDouble()
                // Bisection on [0, 1] assumes x(t) rises with t; the loop ends on a hit within
                // precision or when the bounds meet.
                while (lower < upper) {
                    val x3 = curve.evaluate(t)
                    //If find the result, break the loop.
                    if (abs(x3 - input) < precision) {
                        break
                    }
                    //Otherwise, adjust the range.
                    if (input > x3) {
                        lower = t
                    } else {
                        upper = t
                    }
                    //Continue to search with new range.
                    t = (upper - lower) * 0.5 + lower
                }
            }
        }
        //Calculate the y value at time t.
        var y = ((curve.cubicY * t + curve.quadraticY) * t + curve.linearY) * t
        // Latch state lives on the instance, so one interpolator shared by two animations mixes
        // their latches.
        if (fixOverscroll) {
            // Reset happens before the overshoot check, so an input near an end can latch again in
            // the same call.
            if(input < EDGE2 || input > EDGE1) {
                //When input is very small or very large, the latch is reset.
                latched = false
            }
            if(y > maxValue) {
                if(!latched) {
                    //Latch and cap the result to maxValue when the curve overscrolls.
                    latched = true
                    y = 1.0
                }
            }
            if (latched) {
                //Once latched, keep the result at maxValue.
                y = 1.0
            }
        }
        return y.toFloat()
    }
}
