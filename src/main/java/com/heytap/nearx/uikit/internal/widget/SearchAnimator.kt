/*
 * Declares the operations a search-view animator offers: resetting, drawing into a Canvas for
 * given start, show and shrink flags with a SearchAnimationConfig, attaching to a view with or
 * without animation, setting the expand state at once or animated, clearing animation, and
 * reporting bounds.
 */
package com.heytap.nearx.uikit.internal.widget

import android.graphics.Canvas
import android.graphics.RectF
import android.view.View

/**
 * Draws and animates the expand state of a search view.
 */
internal interface SearchAnimator {
    fun reset()

    fun draw(canvas: Canvas, start: Boolean, show: Boolean, isShrink: Boolean, config: SearchAnimationConfig)

    fun <T : View> attachTo(view: T)

    fun <T : View> attachToWithAnimation(view: T, start: Boolean, isHighPight: Boolean, config: SearchAnimationConfig)

    fun setExpandState(show: Boolean, config: SearchAnimationConfig)

    fun setExpandStateAnimated(show: Boolean, isHighPight: Boolean, config: SearchAnimationConfig)

    fun clearAnimation()
    fun getBounds(): RectF
}
