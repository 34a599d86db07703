/*
 * Shows an image that rotates between 0 and 180 degrees to mark a collapsed or expanded state.
 * setExpanded jumps straight to the angle and does nothing when the state is unchanged, while
 * toggleExpanded flips the flag and animates through the view's property animator, set up once in
 * init with a 300 ms duration and the factory's interpolator.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import androidx.appcompat.widget.AppCompatImageView
import com.heytap.nearx.uikit.internal.widget.interpolator.InterpolatorFactory

open class NearRotateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, 0){

    private val interpolator: Interpolator = InterpolatorFactory.create()

    private val duration = 300L

    private var expanded = false

    init {
        animate().setDuration(duration).interpolator = interpolator
    }

    /**
     * 设置是否展开，展开会顺时针旋转180度，不展开会逆时针旋转180度
     * @param expanded true展开 false不展开
     */
    fun setExpanded(expanded:Boolean){
        if (this.expanded == expanded)return
        this.expanded = expanded
        rotation = when (expanded) {
            true -> {
                EXPANDED_ANGLE_VALUE.toFloat()
            }
            false -> {
                0F
            }

        }

    }

    /**
     * 展开或收起动画执行，展开会顺时针旋转180度，不展开会逆时针旋转180度
     */
    fun toggleExpanded(){
        // A call during a running rotation retargets the same property animator from the current
        // angle.
        when(expanded){
            true->{
                animate().rotation(0F)
                expanded = false
            }
            false-> {
                animate().rotation(EXPANDED_ANGLE_VALUE.toFloat())
                expanded = true
            }
        }
    }

    companion object RotateViewCompanion{
        private var EXPANDED_ANGLE_VALUE = 180
    }
}
