/*
 * Loading strategy in which the drawable fades in, grows from half size and spins without end,
 * then only fades out on stop. It has no circleScale animation. startLoading and stopLoading
 * cancel the opposite set if it is running before starting their own, and createAnimators must be
 * called first or both sets stay empty. drawLoading scales and rotates the drawable about the
 * circle's centre.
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

/**
 * 样式 2 : 加载时会播放一段放大并淡入的旋转动效，停止时会播放一段快速淡出的动效
 */
internal class LoadingAnimatorStyleTwo : SwitchLoadingStrategy {
    private val showSet = AnimatorSet()
    private val hideSet = AnimatorSet()

    override fun getThemeStyle(): Int {
        return R.style.NearLoadingSwitchStyleTheme2
    }

    /**
     * 设置加载动画
     */
    override fun startLoading(bean: LoadingFrameState) {
        if (hideSet.isRunning) {
            hideSet.cancel()
        }
        showSet.start()
    }

    /**
     * 清除加载动画
     */
    override fun stopLoading(bean: LoadingFrameState) {
        if (showSet.isRunning) {
            showSet.cancel()
        }
        hideSet.start()
    }

    override fun <T : View> createAnimators(target: T) {
        /** 创建入场动画束 */
        // x y 就是贝塞尔曲线两个控制点的坐标
        // 贝塞尔曲线就是两个控制点和起始和结束点，总计四个确定曲线的点
        val style: Interpolator = PathInterpolatorCompat.create(
            0.30f,
            0.00f,
            0.10f,
            1.00f
        )
        // Scale and alpha both use the eased curve over 550 ms, so the drawable grows from 0.5 to
        // full size while it fades in.
        val loadingScale =
            ObjectAnimator.ofFloat(target, "loadingScale", 0.5f, 1.0f).apply {
                interpolator = style
                duration = 550
            }

        val loadingAlpha =
            ObjectAnimator.ofFloat(target, "loadingAlpha", 0.0f, 1.0f).apply {
                interpolator = style
                duration = 550
            }

        val loadingRotation =
            ObjectAnimator.ofFloat(target, "loadingRotation", 0.0f, 360.0f).apply {
                // 线性循环旋转
                repeatCount = ValueAnimator.INFINITE
                // Spins a full 360° every 800 ms at a constant speed, repeating until showSet is
                // cancelled.
                duration = 800
                interpolator = LinearInterpolator()
            }


        // All three animators start together.
        showSet.play(loadingAlpha)
            ?.with(loadingScale)
            ?.with(loadingRotation)
        /** 创建出场动画束 */
        // x y 就是贝塞尔曲线两个控制点的坐标
        // 贝塞尔曲线就是两个控制点和起始和结束点，总计四个确定曲线的点
        val styleOfExit: Interpolator = PathInterpolatorCompat.create(
            0.30f,
            0.00f,
            0.10f,
            1.00f
        )

        // The exit only fades alpha, 1 to 0, in 100 ms. Scale and rotation keep the values the
        // cancelled show set left behind.
        val alphaExit = ObjectAnimator.ofFloat(target, "loadingAlpha", 1.0f, 0.0f).apply {
            interpolator = styleOfExit
            duration = 100
        }

        hideSet.play(alphaExit)
    }

    override fun drawLoading(
        canvas: Canvas,
        bean: LoadingFrameState,
        circleRectF: RectF
    ) {
        // save and restore keep the scale and rotation on this drawable alone.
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
