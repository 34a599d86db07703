/*
 * Draws a switch as a filled rounded bar, a knob and an inner dot, and animates the knob sliding,
 * stretching and the dot fading. attachTo must run first: it sets the interpolator and builds the
 * stretch animators once for that view. Every later attachToWithAnimation call reuses those
 * animators in a fresh AnimatorSet. setExpandState and setExpandStateAnimated write end values
 * straight into the SearchAnimationConfig that draw reads on each frame. draw records the knob
 * rectangle for getBounds and uses disabled colors when isStart is false.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

internal class ScaleSwitchAnimator : SearchAnimator {

    private var animatorSet: AnimatorSet? = null
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circleRect = RectF()
    private val innerCircleRect = RectF()
    private lateinit var interpolator: Interpolator
    /**
     * Created once in attachTo and bound to that view. The same instances join each new
     * AnimatorSet, which is why the previous set is cancelled before reuse.
     */
    private lateinit var enlargeAnimator: Animator
    private lateinit var shrinkAnimator: Animator
    override fun getBounds(): RectF = circleRect

    override fun <T : View> attachToWithAnimation(
        view: T,
        isEnter: Boolean,
        isOnClick: Boolean,
        animArg: SearchAnimationConfig
    ) {
        val textEnd: Int
        val textStart: Int

        // The animation always starts from the current translation; the flag reverses the target side
        if (isOnClick) {
            textStart = animArg.circleTranslation
            textEnd = if (isEnter) 0 else animArg.maxCircleTranslation
        } else {
            textStart = animArg.circleTranslation
            textEnd = if (isEnter) animArg.maxCircleTranslation else 0
        }

        // Runs for the full 383 ms, the same length as the stretch-and-shrink sequence below.
        val outerCircleAnimator = ObjectAnimator
            .ofInt(view, CIRCLE_TRANSLATION, textStart, textEnd)
            .apply {
                duration = SHRINK_DELAY.toLong()
            }

        // The dot fades from its current alpha toward 0 when entering and toward 1 otherwise,
        // taking 100 ms, well before the slide ends.
        val innerCircleAnimator = ObjectAnimator
            .ofFloat(view, INNER_CIRCLE_ALPHA, animArg.innerCircleAlpha, if (isEnter) 0.0f else 1.0f)
            .apply {
                duration = 100L
            }

        // The bar color is not animated; it switches to the target color at once.
        animArg.barColor = if (isEnter) animArg.barCheckedColor else animArg.barUncheckedColor

        animatorSet?.takeIf { it.isRunning }?.cancel()

        animatorSet = AnimatorSet().apply {
            interpolator = this@ScaleSwitchAnimator.interpolator

            // All four animators start together, but shrinkAnimator waits 133 ms. So circleScaleX
            // goes from 1.0 to 1.3 and back to 1.0 by 383 ms, ending with the slide.
            play(enlargeAnimator)
                .with(shrinkAnimator)
                .with(outerCircleAnimator)
                .with(innerCircleAnimator)

            start()
        }
    }

    override fun clearAnimation() {
        // end() moves every animator to its final value, which also returns scaleX to 1.0.
        animatorSet?.takeIf { it.isStarted }?.end()
    }

    override fun setExpandState(isInRtl: Boolean, animArg: SearchAnimationConfig) {
        animArg.let {
            it.circleTranslation = if (isInRtl) it.maxCircleTranslation else 0
            // The dot is hidden at the translated end and fully shown at offset 0.
            it.innerCircleAlpha = if (isInRtl) 0.0f else 1.0f
            it.barColor = if (isInRtl) it.barCheckedColor else it.barUncheckedColor
        }
    }

    override fun <T : View> attachTo(view: T) {
        interpolator = PathInterpolatorCompat.create(0.3f, 0.0f, 0.1f, 1.0f)

        enlargeAnimator = ObjectAnimator
            .ofFloat(view, CIRCLE_SCALE_X, 1.0f, 1.3f)
            .apply { duration = ENLARGE_DELAY.toLong() }

        shrinkAnimator = ObjectAnimator
            .ofFloat(view, CIRCLE_SCALE_X, 1.3f, 1.0f)
            .apply {
                // Starts when enlargement ends and lasts the remaining 250 ms (383 - 133).
                startDelay = ENLARGE_DELAY.toLong()
                duration = (SHRINK_DELAY - ENLARGE_DELAY).toLong()
            }
    }

    override fun draw(
        canvas: Canvas,
        isEnter: Boolean,
        isStart: Boolean,
        isInRtl: Boolean,
        animArg: SearchAnimationConfig
    ) {
        var smallCircleLeft = 0.0f
        var smallCircleRight = 0.0f

        // The knob is right-anchored when isEnter and isInRtl differ, so a circleScaleX above 1
        // stretches it leftward; otherwise it is left-anchored and stretches right. For example,
        // barWidth 40, circlePadding 2, padding 4, and max and translation both 16 give right 42,
        // and scaleX 1.3 with circleWidth 20 then gives left 16. Left-anchored at translation 0,
        // the same values give left 6 and right 32.
        if (isEnter) {
            if (!isInRtl) {
                smallCircleRight = animArg.barWidth - animArg.circlePadding - (animArg.maxCircleTranslation - animArg.circleTranslation) + animArg.padding
                smallCircleLeft = smallCircleRight - animArg.circleWidth * animArg.circleScaleX
            } else {
                smallCircleLeft = animArg.circlePadding + animArg.circleTranslation + animArg.padding
                smallCircleRight = smallCircleLeft + animArg.circleWidth * animArg.circleScaleX
            }
        } else {
            if (isInRtl) {
                smallCircleRight = animArg.barWidth - animArg.circlePadding - (animArg.maxCircleTranslation - animArg.circleTranslation) + animArg.padding
                // As in the branch above, the left edge sits circleWidth * circleScaleX left of the
                // right edge.
                smallCircleLeft = smallCircleRight - animArg.circleWidth * animArg.circleScaleX
            } else {
                smallCircleLeft = animArg.circlePadding + animArg.circleTranslation + animArg.padding
                smallCircleRight = smallCircleLeft + animArg.circleWidth * animArg.circleScaleX
            }
        }

        // Centers the knob vertically on the bar: barHeight 24, circleWidth 20 and padding 4 give
        // top 6 and bottom 26.
        val smallCircleTop = (animArg.barHeight - animArg.circleWidth) / 2.0f + animArg.padding
        val smallCircleBottom = smallCircleTop + animArg.circleWidth

        circleRect.set(
                smallCircleLeft,
                smallCircleTop,
                smallCircleRight,
                smallCircleBottom
        )

        // The dot's rectangle is the knob's rectangle shrunk by innerCircleInset on every side, so
        // the dot follows both the slide and the stretch.
        val innerCircleLeft = circleRect.left + animArg.innerCircleInset
        val innerCircleRight = circleRect.right - animArg.innerCircleInset
        val innerCircleTop = circleRect.top + animArg.innerCircleInset
        val innerCircleBottom = circleRect.bottom - animArg.innerCircleInset

        innerCircleRect.set(
                innerCircleLeft,
                innerCircleTop,
                innerCircleRight,
                innerCircleBottom
        )

        canvas.save()
        barPaint.color = animArg.barColor
        if (!isStart) {
            barPaint.color = if (isEnter) {
                animArg.barCheckedDisabledColor
            } else {
                animArg.barUncheckedDisabledColor
            }
        }
        val barCornerRadius = animArg.barHeight / 2.0f
        // API 21 added the float-coordinate overload; before that a RectF has to be allocated for
        // each draw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(animArg.padding,
                    animArg.padding,
                    animArg.padding + animArg.barWidth,
                    animArg.padding + animArg.barHeight, barCornerRadius, barCornerRadius, barPaint)
        } else {
            canvas.drawRoundRect(RectF(animArg.padding,
                    animArg.padding,
                    animArg.padding + animArg.barWidth,
                    animArg.padding + animArg.barHeight), barCornerRadius, barCornerRadius, barPaint)
        }
        canvas.restore()

        canvas.save()
        canvas.scale(animArg.circleScale, animArg.circleScale, circleRect.centerX(), circleRect.centerY())
        // While enabled, the knob always uses the checked color; only the disabled state changes
        // it.
        circlePaint.color = animArg.circleCheckedColor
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

        canvas.save()
        // Scaled about the knob's center, like the knob itself, so the dot stays centered inside
        // it.
        canvas.scale(animArg.circleScale, animArg.circleScale, circleRect.centerX(), circleRect.centerY())
        val convexCircleCornerRadius = animArg.innerCircleWidth / 2.0f
        innerCirclePaint.color = animArg.innerCircleColor
        if (!isStart) {
            innerCirclePaint.color = if (isEnter) {
                animArg.innerCircleCheckedDisabledColor
            } else {
                animArg.innerCircleUncheckedDisabledColor
            }
        }
        // Set after the color, so it replaces that color's alpha; 0.5 gives 127 because toInt
        // truncates.
        innerCirclePaint.alpha = (animArg.innerCircleAlpha * 255.0f).toInt()
        canvas.drawRoundRect(innerCircleRect, convexCircleCornerRadius, convexCircleCornerRadius, innerCirclePaint)
        canvas.restore()
    }

    override fun setExpandStateAnimated(
        isEnter: Boolean,
        isInRtl: Boolean,
        animArg: SearchAnimationConfig
    ) {
        animArg.let {
            if (isInRtl) {
                // isEnter picks the end translation, dot alpha and bar color, and RTL only mirrors
                // the offset.
                it.circleTranslation = if (isEnter) 0 else it.maxCircleTranslation
            } else {
                it.circleTranslation = if (isEnter) it.maxCircleTranslation else 0
            }
            it.innerCircleAlpha = if (isEnter) 0.0f else 1.0f
            it.barColor = if (isEnter) it.barCheckedColor else it.barUncheckedColor
        }
    }

    /**
     * Nothing to reset; the bar paint keeps its default fill style.
     */
    override fun reset() {}

    companion object {
        private const val CIRCLE_TRANSLATION = "circleTranslation"
        private const val CIRCLE_SCALE_X = "circleScaleX"
        private const val INNER_CIRCLE_ALPHA = "innerCircleAlpha"
        private const val ENLARGE_DELAY = 133
        private const val SHRINK_DELAY = 383
    }

}
