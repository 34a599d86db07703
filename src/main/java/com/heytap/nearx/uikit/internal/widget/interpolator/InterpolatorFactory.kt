/*
 * Supplies an easing interpolator built from fixed cubic Bezier control points through the
 * AndroidX path interpolator.
 */
package com.heytap.nearx.uikit.internal.widget.interpolator

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

/**
 * aim:创建 Interpolator 的工厂
 */
object InterpolatorFactory {
    @JvmStatic
    fun create(): Interpolator {
        return PathInterpolatorCompat.create(0.133f, 0f, 0.3f, 1f)
    }
}
