/*
 * Drives the loading indicator of a switch. createAnimators builds an enter and an exit
 * AnimatorSet that animate the float properties loadingScale, loadingAlpha, loadingRotation and
 * circleScale on the target view through ObjectAnimator, so the target needs a setter for each
 * name. startLoading and stopLoading each cancel the other set if it is still running, then start
 * their own. drawLoading paints the frame state's drawable, scaled and rotated about the circle's
 * centre. createAnimators must run before either start method, because both sets are empty until
 * then.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.core.view.animation.PathInterpolatorCompat
import com.heytap.nearx.uikit.R

internal class CircleLoadingSwitchAnimator : SwitchLoadingStrategy {
    private val showSet = AnimatorSet()
    private val hideSet = AnimatorSet()
    override fun startLoading(bean: LoadingFrameState) {
        // Cancelling the exit set first keeps two sets from writing loadingAlpha and circleScale
        // at the same time.
        if (hideSet.isRunning) {
            hideSet.cancel()
        }
        showSet.start()
    }

    override fun stopLoading(bean: LoadingFrameState) {
        if (showSet.isRunning) {
            showSet.cancel()
        }
        hideSet.start()
    }

    override fun getThemeStyle(): Int {
        return R.style.NearLoadingSwitchStyleTheme1
    }

    override fun <T : View> createAnimators(target: T) {
        /** 创建入场动画束 */
        // PathInterpolatorCompat.create() 的四个参数是贝塞尔曲线两个控制点的坐标，
        // 起点 (0,0) 和终点 (1,1) 是固定的
        val style: Interpolator = PathInterpolatorCompat.create(
            0.30f,
            0.00f,
            0.10f,
            1.00f
        )
        // On enter, the loading drawable grows from half size and fades in over 550 ms, while the
        // circle shrinks from 1 to 0 in 433 ms.
        val loadingScaleIn: ObjectAnimator =
            ObjectAnimator.ofFloat(target, "loadingScale", 0.5f, 1.0f).apply {
                interpolator = style
                duration = 550
            }
        val loadingAlphaIn=
            ObjectAnimator.ofFloat(target, "loadingAlpha", 0.0f, 1.0f).apply {
                interpolator = style
                duration = 550
            }
        val loadingRotationIn=
            ObjectAnimator.ofFloat(target, "loadingRotation", 0.0f, 360.0f).apply {
                // 线性循环旋转
                repeatCount = ValueAnimator.INFINITE
                // With an infinite repeat, showSet stays running, so stopLoading's cancel is what
                // ends the spin.
                duration = 800
                interpolator = LinearInterpolator()
            }
        val circleScaleIn= ObjectAnimator.ofFloat(target, "circleScale", 1.0f, 0.0f).apply {
            interpolator = style
            duration = 433
        }

        // 先把动画内容都集合到动画束里面
        showSet.play(circleScaleIn)
            .with(loadingAlphaIn)
            .with(loadingScaleIn)
            .with(loadingRotationIn)



        /** 创建出场动画束 */
        val styleOfExit: Interpolator = PathInterpolatorCompat.create(
            0.30f,
            0.00f,
            0.10f,
            1.00f
        )

        // On exit, alpha drops to 0 in 100 ms, while the circle starts regrowing 50 ms in and
        // reaches full scale at 250 ms.
        val alphaOfExit = ObjectAnimator.ofFloat(target, "loadingAlpha", 1.0f, 0.0f).apply {
            interpolator = styleOfExit
            duration = 100
        }
        val circleScaleOfExit = ObjectAnimator.ofFloat(target, "circleScale", 0.0f, 1.0f).apply {
            interpolator = styleOfExit
            startDelay = 50
            duration = 200
        }

        hideSet.play(alphaOfExit).with(circleScaleOfExit)
    }

    override fun drawLoading(
        canvas: Canvas,
        bean: LoadingFrameState,
        circleRectF: RectF
    ) {
        // save and restore keep the scale and rotation on this drawable alone, so later drawing on
        // the canvas is not transformed.
        canvas.save()
        // 计算缩放
        canvas.scale(
            bean.scale,
            bean.scale,
            circleRectF.centerX(),
            circleRectF.centerY()
        )
        // 计算旋转角度
        canvas.rotate(bean.rotation, circleRectF.centerX(), circleRectF.centerY())
        // 进行绘制
        bean.drawable?.apply {
            setBounds(
                circleRectF.left.toInt(),
                circleRectF.top.toInt(),
                circleRectF.right.toInt(),
                circleRectF.bottom.toInt()
            )
        }
        bean.drawable?.apply {
            // Maps the 0..1 alpha to 0..255 by truncation, so 0.5 gives 127.
            alpha = (bean.alpha * 255.0F).toInt()
        }
        bean.drawable?.draw((canvas))
        canvas.restore()
    }
}
