package com.nearme.wallet.utils;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Cubic Bezier easing with endpoints (0,0) and (1,1) and control points (0.3,0) and (0.1,1).
 */
public final class BezierInterpolator implements Interpolator {

    //设置精度最好不低于这个值
    private static final int BEZIER_TIME_SAMPLE_SIZE = 4096;

    private final PointF mControlPoint1 = new PointF();
    private final PointF mControlPoint2 = new PointF();

    /**
     * Search resumes from the previous index, which assumes inputs rise during an animation; a
     * smaller input than before returns the value at the old position.
     */
    private int mLastSearchIndex = 0;

    /**
     * 创建贝塞尔插值器
     */
    public BezierInterpolator() {
        super();

        // 设置控制点坐标
        mControlPoint1.x = 0.3F;
        mControlPoint1.y = 0.0F;
        mControlPoint2.x = 0.1F;
        mControlPoint2.y = 1.0F;
    }

    /**
     * Maps a value representing the elapsed fraction of an animation to a value
     * that represents the interpolated fraction. This interpolated value is then
     * multiplied by the change in value of an animation to derive the animated value
     * at the current elapsed animation time.
     *
     * @param input A value between 0 and 1.0 indicating our current point
     *              in the animation where 0 represents the start and 1.0 represents
     *              the end
     * @return The interpolation value.
     */
    @Override
    public float getInterpolation(float input) {
        int index = mLastSearchIndex;
        float t = input;
        // 从上次查询位置开始步长遍历贝塞尔时间，获取 x 值不小于输入值的贝塞尔时间
        for (; index < BEZIER_TIME_SAMPLE_SIZE; index++) {
            t = index * 1.0F / BEZIER_TIME_SAMPLE_SIZE;
            if (bezierValue(t, mControlPoint1.x, mControlPoint2.x) >= input) {
                mLastSearchIndex = index;
                break;
            }
        }

        double value = bezierValue(t, mControlPoint1.y, mControlPoint2.y);
        // Outputs above 0.999 snap to exactly 1 and reset the search index so the next animation
        // scans from the start.
        if (value > 0.999) {
            value = 1.0;
            mLastSearchIndex = 0;
        }
        return (float) value;
    }

    /**
     * 计算三次贝塞尔值，起点为 0，终点为 1
     */
    private static double bezierValue(double time, double point1, double point2) {
        double oneMinusTime = 1.0 - time;
        double timeSquared = time * time;
        double oneMinusTimeSquared = oneMinusTime * oneMinusTime;
        // The start term is multiplied by 0 and the end term by 1, matching start point 0 and end
        // point 1.
        return oneMinusTimeSquared * oneMinusTime * 0.0 + oneMinusTimeSquared * 3.0 * time * point1
                + oneMinusTime * 3.0 * timeSquared * point2 + timeSquared * time * 1.0;
    }
}
