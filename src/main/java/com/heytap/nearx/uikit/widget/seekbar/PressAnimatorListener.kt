/*
 * On each frame, copies the press animator's four values into NearSeekBar (the progress, thumb and
 * outer-thumb radii and the amplification factor) and redraws; the keys must match the holder
 * names set in onTouchEvent.
 */
package com.heytap.nearx.uikit.widget.seekbar

import android.animation.ValueAnimator

/**
 * @param 封装起来需要变化动画的view
 * Description : Slider值发生变化的元素属性以及发生变化的值
 */

internal class PressAnimatorListener(private val seekBar: NearSeekBar) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        seekBar.animatedProgressRadius = animator.getAnimatedValue("progress") as Float
        seekBar.animatedThumbRadius = animator.getAnimatedValue("radius") as Float
        seekBar.animatedThumbOutRadius = animator.getAnimatedValue("outRadius") as Float
        seekBar.currentAmplification = animator.getAnimatedValue("factor") as Float
        seekBar.invalidate()
    }
}
