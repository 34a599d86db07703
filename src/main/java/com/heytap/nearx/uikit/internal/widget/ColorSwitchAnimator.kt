/*
 * Draws a switch as a rounded bar and a rounded knob, and animates the knob's offset and both
 * colors between their unchecked and checked values. attachTo must run first because it sets the
 * interpolator. attachToWithAnimation then starts ObjectAnimators on the view's circleTranslation,
 * barColor and circleColor properties. setExpandState and setExpandStateAnimated skip animation
 * and write end values straight into the SearchAnimationConfig. draw reads that config on each
 * frame, stores the knob rectangle for getBounds, and uses disabled colors when isStart is false.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

internal open class ColorSwitchAnimator : SearchAnimator {

    /**
     * Holds the set started last, so a new run or clearAnimation can stop it; it stays null until
     * the first animated change.
     */
    private var animatorSet: AnimatorSet? = null
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circleRect = RectF()
    /**
     * Assigned only in attachTo, so calling attachToWithAnimation before attachTo throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var interpolator: Interpolator
    /**
     * Returns the same RectF that draw overwrites, so it holds the knob position from the latest
     * frame; callers must copy it to keep it.
     */
    override fun getBounds(): RectF = circleRect

    /**
     * Turns the bar into an 8-pixel outline; without this call draw fills the bar with the paint's
     * default style.
     */
    override fun reset() {
        barPaint.style = Paint.Style.STROKE
        barPaint.strokeWidth = 8.0f
    }

    override fun <T : View> attachTo(view: T) {
        interpolator = PathInterpolatorCompat.create(0.4f, 0.0f, 0.3f, 1.0f)
    }

    override fun setExpandState(
        isInRtl: Boolean,
        animArg: SearchAnimationConfig
    ) {
        // True selects the translated end with checked colors, and false selects offset 0 with
        // unchecked colors.
        animArg.let {
            it.circleTranslation = if (isInRtl) it.maxCircleTranslation else 0
            it.barColor = if (isInRtl) it.barCheckedColor else it.barUncheckedColor
            it.circleColor = if (isInRtl) it.circleCheckedColor else it.circleUncheckedColor
        }
    }

    override fun <T : View> attachToWithAnimation(
        view: T,
        isEnter: Boolean,
        isOnClick: Boolean,
        animArg: SearchAnimationConfig
    ) {
        val textStart: Int
        val textEnd: Int
        // The animation always starts from the current translation; the flag reverses the target side
        if (isOnClick) {
            textStart = animArg.circleTranslation
            textEnd = if (isEnter) 0 else animArg.maxCircleTranslation
        } else {
            textStart = animArg.circleTranslation
            textEnd = if (isEnter) animArg.maxCircleTranslation else 0
        }

        // ObjectAnimator finds the setter for the named property on the view by reflection, so the
        // view needs a matching Int setter.
        val smallCircleAnimator = ObjectAnimator
            .ofInt(view, CIRCLE_TRANSLATION, textStart, textEnd)
            .apply {
                duration = SHRINK_DELAY.toLong()
            }

        // Colors go through ArgbEvaluator, which blends each channel separately; plain Int
        // interpolation would pass through unrelated colors.
        val barColorAnimator = if (isEnter) {
            ObjectAnimator.ofInt(view, BAR_COLOR, animArg.barUncheckedColor, animArg.barCheckedColor)
        } else {
            ObjectAnimator.ofInt(view, BAR_COLOR, animArg.barCheckedColor, animArg.barUncheckedColor)
        }.apply {
            setEvaluator(ArgbEvaluator())
            duration = SHRINK_DELAY.toLong()
        }

        val outerCircleAnimator = if (isEnter) {
            ObjectAnimator.ofInt(view, CIRCLE_COLOR, animArg.circleUncheckedColor, animArg.circleCheckedColor)
        } else {
            ObjectAnimator.ofInt(view, CIRCLE_COLOR, animArg.circleCheckedColor, animArg.circleUncheckedColor)

        }.apply {
            setEvaluator(ArgbEvaluator())
            duration = SHRINK_DELAY.toLong()
        }

        // Stopping a running set first keeps two sets from writing the same properties at once.
        // The new set starts from the current translation, so the knob does not jump.
        animatorSet?.takeIf { it.isRunning }?.cancel()

        animatorSet = AnimatorSet().apply {
            this.interpolator = this@ColorSwitchAnimator.interpolator
            play(smallCircleAnimator)
                    .with(barColorAnimator)
                    .with(outerCircleAnimator)
        }.also {
            it.start()
        }
    }

    override fun clearAnimation() {
        // Unlike cancel(), end() moves each animator to its final value, which leaves the switch
        // in its target state.
        animatorSet?.takeIf { it.isStarted }?.end()
    }

    override fun setExpandStateAnimated(
        isEnter: Boolean,
        isInRtl: Boolean,
        animArg: SearchAnimationConfig
    ) {
        // Unlike setExpandState, isEnter picks the colors here and RTL only mirrors the offset:
        // entering in RTL puts the knob at 0, and entering otherwise puts it at
        // maxCircleTranslation.
        animArg.let {
            if (isInRtl) {
                it.circleTranslation = if (isEnter) 0 else it.maxCircleTranslation
            } else {
                it.circleTranslation = if (isEnter) it.maxCircleTranslation else 0
            }
            it.barColor = if (isEnter) it.barCheckedColor else it.barUncheckedColor
            it.circleColor = if (isEnter) it.circleCheckedColor else it.circleUncheckedColor
        }
    }

    override fun draw(
        canvas: Canvas,
        isEnter: Boolean,
        isStart: Boolean,
        isInRtl: Boolean,
        animArg: SearchAnimationConfig
    ) {
        // This is circleWidth minus barHeight. With circleWidth 20, barHeight 12 and padding 4 it
        // is 8, so the knob spans from top 8 to bottom 28.
        val smallCircleRadius = animArg.circleWidth - animArg.barHeight
        var smallCircleLeft: Float
        var smallCircleRight: Float
        val smallCircleTop = animArg.padding + smallCircleRadius / 2.0f
        val smallCircleBottom = smallCircleTop + animArg.circleWidth

        // Entering anchors the knob's right edge, so circleScaleX stretches it leftward. For
        // example, barWidth 40, padding 4, radius 8, and max and translation both 20 give right 56
        // and, at scaleX 1, left 36. Otherwise the left edge is anchored at padding + radius / 2 +
        // translation.
        if (isEnter) {
            smallCircleRight = animArg.barWidth + animArg.padding + 1.5f * smallCircleRadius - animArg.maxCircleTranslation + animArg.circleTranslation
            smallCircleLeft = smallCircleRight - animArg.circleWidth * animArg.circleScaleX
        } else {
            smallCircleLeft = animArg.padding + smallCircleRadius / 2.0f + animArg.circleTranslation
            smallCircleRight = smallCircleLeft + animArg.circleWidth * animArg.circleScaleX
        }

        circleRect.set(
                smallCircleLeft,
                smallCircleTop,
                smallCircleRight,
                smallCircleBottom
        )

        canvas.save()
        barPaint.color = animArg.barColor
        // When isStart is false, a disabled color chosen by isEnter replaces the animated bar
        // color.
        if (!isStart) {
            barPaint.color = if (isEnter) {
                animArg.barCheckedDisabledColor
            } else {
                animArg.barUncheckedDisabledColor
            }
        }
        val barCornerRadius = animArg.barHeight / 2.0f

        // The bar's top-left corner sits at padding plus this shift on both axes, and barHeight /
        // 2 rounds its ends fully.
        val smallCircleShift = animArg.circleWidth - animArg.barHeight
        // The float-coordinate drawRoundRect overload exists only from API 21, so older devices
        // get a temporary RectF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(animArg.padding + smallCircleShift,
                    animArg.padding + smallCircleShift,
                    animArg.padding + smallCircleShift + animArg.barWidth,
                    animArg.padding + smallCircleShift + animArg.barHeight, barCornerRadius, barCornerRadius,
                    barPaint)
        } else {
            canvas.drawRoundRect(RectF(animArg.padding + smallCircleShift,
                    animArg.padding + smallCircleShift,
                    animArg.padding + smallCircleShift + animArg.barWidth,
                    animArg.padding + smallCircleShift + animArg.barHeight), barCornerRadius, barCornerRadius,
                    barPaint)
        }
        canvas.restore()

        canvas.save()
        // Scales the knob by circleScale about its own center, so it grows or shrinks in place;
        // save and restore keep the scale off later drawing.
        canvas.scale(animArg.circleScale, animArg.circleScale, circleRect.centerX(), circleRect.centerY())
        circlePaint.color = animArg.circleColor
        if (!isStart) {
            circlePaint.color = if (isEnter) {
                animArg.circleCheckedDisabledColor
            } else {
                animArg.circleUncheckedDisabledColor
            }
        }
        val concaveCircleCornerRadius = animArg.circleWidth / 2.0f
        canvas.drawRoundRect(circleRect, concaveCircleCornerRadius, concaveCircleCornerRadius, circlePaint)
        canvas.restore()
    }

    companion object {
        private const val CIRCLE_TRANSLATION = "circleTranslation"
        private const val BAR_COLOR = "barColor"
        private const val CIRCLE_COLOR = "circleColor"
        private const val SHRINK_DELAY = 225
    }

}
