/*
 * Draws a circular progress ring made of a full track circle plus an arc, which either follows the
 * drawable level or spins without end. In indeterminate mode the drawable owns a repeating
 * ValueAnimator, and every frame advances rotation by 6 degrees and redraws. Determinate mode has
 * no animator, so start and stop do nothing and the level sets the sweep instead. Colours and
 * stroke width pass through the SpinnerConfig setters into the shared PaintHolder, which both draw
 * paths read.
 */
package com.heytap.nearx.uikit.internal.widget.spinner

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import kotlin.math.abs

/**
 * Drawable used inside spinner.
 */
class SpinnerDrawable(context: Context, private val indeterminate: Boolean) : Drawable(), Animatable, SpinnerConfig {

    /**
     * Degrees, kept in 0 until 360 and advanced only by the animator.
     */
    private var rotation = 0f
    /**
     * Arc length in degrees, set from the level; it stays 0 in indeterminate mode.
     */
    private var sweepAngle = 0f
    private val paints = PaintHolder()
    private var animator: ValueAnimator? = null

    init {
        if (indeterminate) {
            // The listener ignores the animated value and adds a fixed step per frame, so spin
            // speed follows the frame rate; the 480 ms duration only paces the repeats.
            animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator?.duration = 480
            animator?.interpolator = LinearInterpolator()
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.repeatMode = ValueAnimator.RESTART
            animator?.addUpdateListener {
                rotation += 6f
                rotation %= 360f
                invalidateSelf()
            }
        }
    }

    override fun setTrackColor(color: Int) {
        paints.trackColor = color
        paints.trackPaint.color = paints.trackColor
        invalidateSelf()
    }

    override fun setArcColor(color: Int) {
        paints.arcColor = color
        paints.arcPaint.color = paints.arcColor
        invalidateSelf()
    }

    override fun setStrokeWidth(width: Float) {
        paints.strokeWidth = width
        paints.arcPaint.strokeWidth = paints.strokeWidth
        paints.trackPaint.strokeWidth = paints.strokeWidth
        invalidateSelf()
    }

    override fun start() {
        // Cancelling first resets a running cycle before starting it again; with no animator, both
        // calls do nothing.
        animator?.cancel()
        animator?.start()
    }

    override fun stop() {
        animator?.cancel()
    }

    override fun isRunning(): Boolean {
        return animator?.isRunning ?: false
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width() / 2
        val height = bounds.height() / 2
        if (indeterminate) {
            paints.drawIntermittentIndefinite(canvas, rotation, width, height)
        } else {
            paints.drawIntermittentDefinite(canvas, sweepAngle, width, height)
        }
    }

    /**
     * Alpha and the colour filter reach only the arc paint; the track keeps its own.
     */
    override fun setAlpha(alpha: Int) {
        paints.arcPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(filter: ColorFilter?) {
        paints.arcPaint.colorFilter = filter
        invalidateSelf()
    }

    override fun onLevelChange(level: Int): Boolean {
        if (indeterminate) {
            return super.onLevelChange(level)
        }
        // Levels 0..10000 map to 0..360 degrees, so level 2500 gives a 90-degree sweep.
        sweepAngle = 360f * level / 10000f
        invalidateSelf()
        return true
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Paint holder class.
     */
    private class PaintHolder {
        val arcPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Initial ARGB ints applied in init; the setters replace them.
         */
        var trackColor: Int = -3355444
        var arcColor: Int = -65536
        /**
         * Shared by both paints and subtracted from the half-width to get the radius.
         */
        var strokeWidth: Float = 10.0f

        init {
            this.arcPaint.style = Paint.Style.STROKE
            this.arcPaint.color = arcColor
            this.arcPaint.strokeWidth = strokeWidth
            this.arcPaint.strokeCap = Paint.Cap.ROUND
            this.trackPaint.color = trackColor
            this.trackPaint.style = Paint.Style.STROKE
            this.trackPaint.strokeWidth = strokeWidth
        }

        fun drawIntermittentIndefinite(canvas: Canvas, degree: Float, width: Int, height: Int) {
            // A 100px-wide drawable with a stroke of 10 receives width 50, which gives a radius of
            // 40.
            val avatarR = width.toFloat() - strokeWidth
            val avatarLeft = width.toFloat() - avatarR
            val avatarRight = width.toFloat() + avatarR
            val avatarRectF = RectF(avatarLeft, avatarLeft, avatarRight, avatarRight)
            // Draw track by paint.
            canvas.drawCircle(width.toFloat(), width.toFloat(), avatarR, trackPaint)
            // Draw arc for rotation by paint.
            canvas.save()
            // Rotating by -90 puts angle 0 at the top, so arcs start from twelve o'clock.
            canvas.rotate(-90f, width.toFloat(), height.toFloat())
            val rate = (180.0f - degree) / 180.0f
            // rate goes from 1 at 0 degrees to about -1 near 360, so the sweep is 60 at 0, 120 at
            // 180 and back toward 60; the arc starts 30 degrees behind the rotation.
            canvas.drawArc(avatarRectF, degree - 30.0f, (2.0f - abs(rate)) * 60.0f, false, arcPaint)
            canvas.restore()
        }

        fun drawIntermittentDefinite(canvas: Canvas, sweepAngle: Float, width: Int, height: Int) {
            val avatarR = width.toFloat() - strokeWidth
            val avatarLeft = width.toFloat() - avatarR
            val avatarRight = width.toFloat() + avatarR
            val avatarRectF = RectF(avatarLeft, avatarLeft, avatarRight, avatarRight)
            // Draw track by paint.
            canvas.drawCircle(width.toFloat(), width.toFloat(), avatarR, trackPaint)
            // Draw arc by paint.
            canvas.save()
            canvas.rotate(-90f, width.toFloat(), height.toFloat())
            // The arc grows clockwise from the top by sweepAngle.
            canvas.drawArc(avatarRectF, 0.0f, sweepAngle, false, arcPaint)
            canvas.restore()
        }
    }

    companion object
}
