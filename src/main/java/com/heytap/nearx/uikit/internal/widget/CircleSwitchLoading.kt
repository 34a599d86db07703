/*
 * Runs and paints a loading indicator inside a switch's circle. createAnimators fills two animator
 * sets that drive the target view's circleScale, loadingScale, loadingAlpha and loadingRotation
 * properties by name, so the target needs matching setters. startLoading and stopLoading switch
 * between the sets, and drawLoading paints the drawable from a LoadingFrameState. createAnimators
 * must run before start or stop, since until then both sets are empty.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.view.animation.PathInterpolatorCompat

import com.heytap.nearx.uikit.R

class CircleSwitchLoading : SwitchLoadingStrategy {

    private val loadingAnimatorSet = AnimatorSet()
    private val dismissAnimatorSet = AnimatorSet()


    /**
     * A running dismiss is cancelled first so the two sets never write loadingAlpha and
     * circleScale at the same time.
     */
    override fun startLoading(bean: LoadingFrameState) {
        if (dismissAnimatorSet.isRunning) {
            dismissAnimatorSet.cancel()
        }
        loadingAnimatorSet.start()
    }

    /**
     * Cancelling is required here because the infinite rotation would otherwise keep the loading
     * set running alongside the dismiss.
     */
    override fun stopLoading(bean: LoadingFrameState) {
        if (loadingAnimatorSet.isRunning) {
            loadingAnimatorSet.cancel()
        }
        dismissAnimatorSet.start()
    }



    override fun getThemeStyle(): Int {
        return R.style.NearLoadingSwitchStyleTheme1
    }

    override fun <T : View> createAnimators(target: T) {
        val circleScaleAnimatorInterpolator = PathInterpolatorCompat.create(0.3f, 0.0f, 0.10f, 1.0f)

        // The circle shrinks to nothing while the loading drawable grows from half size and fades
        // in, all on one easing curve.
        val circleScaleAnimator = ObjectAnimator.ofFloat(target, "circleScale", 1f, 0f)
        circleScaleAnimator.interpolator = circleScaleAnimatorInterpolator
        circleScaleAnimator.duration = 433
        val loadingScaleAnimator = ObjectAnimator.ofFloat(target, "loadingScale", 0.5f, 1f)
        loadingScaleAnimator.interpolator = circleScaleAnimatorInterpolator
        loadingScaleAnimator.duration = 550
        val loadingAlphaAnimator = ObjectAnimator.ofFloat(target, "loadingAlpha", 0f, 1f)
        loadingAlphaAnimator.interpolator = circleScaleAnimatorInterpolator
        loadingAlphaAnimator.duration = 550

        // Turns once every 800 ms with no end, so the loading set only stops when stopLoading
        // cancels it.
        val loadingRotateAnimator = ObjectAnimator.ofFloat(target, "loadingRotation", 0f, 360f)
        loadingRotateAnimator.repeatCount = ValueAnimator.INFINITE
        loadingRotateAnimator.duration = 800
        loadingRotateAnimator.interpolator = LinearInterpolator()

        loadingAnimatorSet.play(circleScaleAnimator).with(loadingAlphaAnimator)
            .with(loadingScaleAnimator).with(loadingRotateAnimator)


        // Dismiss fades the drawable out over 100 ms and regrows the circle from 50 ms to 250 ms,
        // so the set finishes after 250 ms.
        val dismissAnimatorInterpolator = PathInterpolatorCompat.create(0.3f, 0.0f, 0.10f, 1.0f)
        val dismissAlphaAnimator = ObjectAnimator.ofFloat(target, "loadingAlpha", 1f, 0f)
        dismissAlphaAnimator.interpolator = dismissAnimatorInterpolator
        dismissAlphaAnimator.duration = 100
        val dismissCircleScaleAnimator = ObjectAnimator.ofFloat(target, "circleScale", 0f, 1f)
        dismissCircleScaleAnimator.interpolator = dismissAnimatorInterpolator
        dismissCircleScaleAnimator.startDelay = 50
        dismissCircleScaleAnimator.duration = 200

        dismissAnimatorSet.play(dismissAlphaAnimator).with(dismissCircleScaleAnimator)
    }

    /**
     * Scales and rotates about the circle's center, fits the drawable to the circle's rectangle
     * and maps alpha from 0..1 to 0..255, so 0.5 gives 127; with a null drawable nothing is drawn.
     */
    override fun drawLoading(canvas: Canvas, bean: LoadingFrameState, circleRectF: RectF) {
        canvas.save()
        canvas.scale(bean.scale, bean.scale, circleRectF.centerX(), circleRectF.centerY())
        canvas.rotate(bean.rotation, circleRectF.centerX(), circleRectF.centerY())

        bean.drawable?.setBounds(
            circleRectF.left.toInt(),
            circleRectF.top.toInt(),
            circleRectF.right.toInt(),
            circleRectF.bottom.toInt()
        )
        bean.drawable?.alpha = (bean.alpha * 255).toInt()

        bean.drawable?.draw(canvas)

        // Restoring keeps the scale and rotation from leaking into whatever draws on the canvas
        // afterwards.
        canvas.restore()
    }
}
