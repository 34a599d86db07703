package com.nearme.utils;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public final class BezierInterpolator implements Interpolator {

    /*
     * P0 is (0, 0) and P3 is (1, 1); startPoint and endPoint are the two
     * control points in between.
     */

    protected PointF startPoint;
    protected PointF endPoint;
    protected PointF cubicCoeffC;
    protected PointF cubicCoeffD;
    protected PointF cubicCoeffE;

    /**
     * Only the x coordinates are checked against [0, 1]. The y values are not checked, so a curve
     * may leave [0, 1] in output.
     */
    private BezierInterpolator(PointF startPoint, PointF endPoint)
            throws IllegalArgumentException {

        cubicCoeffC = new PointF();
        cubicCoeffD = new PointF();
        cubicCoeffE = new PointF();

        if (startPoint.x < 0 || startPoint.x > 1) {
            throw new IllegalArgumentException(
                    "startX value must be in the range [0, 1]");
        }
        if (endPoint.x < 0 || endPoint.x > 1) {
            throw new IllegalArgumentException(
                    "endX value must be in the range [0, 1]");
        }
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    /**
     * @param endX x coord of the second control point (its y coord is 1).
     *             endX should be in the range of [0, 1].
     */
    public BezierInterpolator(float endX) {
        // The first control point is fixed at (0.25, 0.1) and the second at (endX, 1).
        this(new PointF(0.25f, 0.1f), new PointF(endX, 1f));
    }

    @Override
    public final float getInterpolation(float t) {

        // start with a t value equal to our linear x time t value
        float tVal = t;

        // Newton's method stops once x(t) is within 0.001 of the input. After 13 iterations the
        // last tVal is used whether or not it converged.
        double epsilon = 0.001;

        // calculate our cubic co-efficients from our bezier end points
        // don't really need to set P0 as that point is zero and isn't used
        // anywhere...

        for (int i = 1; i < 14; i++) {
            // Power-basis coefficients, so that x(t) = ((C*t + D)*t + E)*t. With startX 0.25 and
            // endX 0.1: E = 0.75, D = -1.2, C = 1.45, and x(1) = 1.
            cubicCoeffE.x = 3.0f * (startPoint.x);
            cubicCoeffD.x = 3.0f * ((endPoint.x) - (startPoint.x))
                    - cubicCoeffE.x;
            cubicCoeffC.x = 1.0f - cubicCoeffE.x - cubicCoeffD.x;

            // we're trying to solve the bezier curve for t given (x), so get
            // that formula set as follows:
            //
            // x(t) - (x) = 0;
            //
            // we can substitute our x values and known input value (x) to be
            // solved for in terms of t
            float tmpFX = ((((cubicCoeffC.x) * (tVal) + (cubicCoeffD.x))
                    * (tVal) + (cubicCoeffE.x)) * (tVal)) + 0 - (t);

            // if we've gotten close enough to the correct x...
            if (Math.abs(tmpFX) < epsilon) {
                // we're close enough to the desired x on the bezier curve so
                // get out!
                break;
            }
            // Newton step: divide by the derivative of the bezier formula
            // in t to get a new t closer to the value we want
            float d = ((3.0f * (cubicCoeffC.x) * (tVal) + (2.0f * cubicCoeffD.x))
                    * (tVal) + (cubicCoeffE.x));
            tVal = tVal - (tmpFX / d);
        }

        // at this point we should hopefully have a tVal that will actually
        // allow us to get a good y value for the current time "t" value

        cubicCoeffE.y = 3.0f * (startPoint.y);
        // With startY 0.1 and endY 1: E = 0.3, D = 2.4, C = -1.7, so y(1) = 1.
        cubicCoeffD.y = 3.0f * ((endPoint.y) - (startPoint.y)) - cubicCoeffE.y;
        cubicCoeffC.y = 1.0f - cubicCoeffE.y - cubicCoeffD.y;
        // we want the current y value of the curve given the current t value in
        // the
        // polynomial curve we've just solved for
        float yResult = (((((cubicCoeffC.y) * (tVal) + (cubicCoeffD.y))
                * (tVal) + (cubicCoeffE.y)) * (tVal)) + 0);

        // return the result
        return yResult;
    }

}
