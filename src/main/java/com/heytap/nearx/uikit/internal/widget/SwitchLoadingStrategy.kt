/*
 * Contract for a switch's loading animation: theme style, animators built on a target view, start
 * and stop, and drawing into the circle.
 */
package com.heytap.nearx.uikit.internal.widget

import android.graphics.Canvas
import android.graphics.RectF
import android.view.View

interface SwitchLoadingStrategy {
    fun getThemeStyle(): Int
    fun startLoading(bean: LoadingFrameState)
    fun stopLoading(bean: LoadingFrameState)
    fun <T : View> createAnimators(target: T)
    fun drawLoading(canvas: Canvas, bean: LoadingFrameState, circleRectF: RectF)
}
