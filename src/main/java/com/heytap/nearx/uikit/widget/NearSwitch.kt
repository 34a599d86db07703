/*
 * Draws a toggle switch as a CompoundButton whose painting, measuring and check animation are
 * handed to a SearchAnimator controller made by ViewFactory. The shared state is drawState, a
 * SearchAnimationConfig: init fills its sizes and colours from styled attributes, each setter
 * writes one field and invalidates, and onDraw, onMeasure and setChecked pass it to the controller
 * every time. A check change animates only when the view is attached and laid out, or forceLayout
 * is set; otherwise the controller jumps straight to the end state. toggle adds optional haptic
 * feedback on top of setChecked.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.CompoundButton
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.HapticFeedbackHelper
import com.heytap.nearx.uikit.internal.widget.SearchAnimationConfig
import com.heytap.nearx.uikit.internal.widget.SearchAnimator
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import com.heytap.nearx.uikit.utils.RtlUtil

@Suppress("SoonBlockedPrivateApi")
open class NearSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CompoundButton(context, attrs, defStyleAttr), Checkable {

    /**
     * This view's controller to control drawing, state, animation and so on.
     *
     * @return SearchAnimator.
     */
    private val controller: SearchAnimator = ViewFactory.createFactoryG()

    /**
     * Current state of this view.
     */
    private val drawState = SearchAnimationConfig()

    /**
     * When true, toggle() performs haptic feedback after flipping the state; calling setChecked
     * directly never does.
     */
    private var tactileFeedback: Boolean = false

    fun setTactileFeedbackEnabled(enabled: Boolean) {
        tactileFeedback = enabled
    }

    init {
        // The default style comes from R.attr.NearSwitchStyle rather than the constructor's
        // defStyleAttr, and any attribute left unset reads as 0, which means zero size or a fully
        // transparent colour.
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.NearSwitch, R.attr.NearSwitchStyle, 0
        )
        /*
         * 控件
         *     |__外圈
         *           |__内圈
         *     |__指示块
         * 控件宽高
         * 外圈宽高
         * 内圈宽高
         * 动画边距
         * 内圈左移动画距离
         */
        drawState.barWidth = a.getDimensionPixelSize(R.styleable.NearSwitch_nxBarWidth, 0)
        drawState.barHeight = a.getDimensionPixelSize(R.styleable.NearSwitch_nxBarHeight, 0)
        drawState.outerCircleStrokeWidth =
            a.getDimensionPixelSize(R.styleable.NearSwitch_nxOuterCircleStrokeWidth, 0)
        drawState.barUncheckedColor = a.getColor(R.styleable.NearSwitch_nxBarUncheckedColor, 0)
        drawState.barCheckedColor = a.getColor(R.styleable.NearSwitch_nxBarCheckedColor, 0)
        // circleWidth uses getDimensionPixelOffset, which truncates, while the other sizes use
        // getDimensionPixelSize, which rounds.
        drawState.circleWidth = a.getDimensionPixelOffset(R.styleable.NearSwitch_nxOuterCircleWidth, 0)
        drawState.circleCheckedColor = a.getColor(R.styleable.NearSwitch_nxOuterCircleColor, 0)
        drawState.circleUncheckedColor = a.getColor(R.styleable.NearSwitch_nxOuterCircleUncheckedColor, 0)
        drawState.innerCircleWidth = a.getDimensionPixelSize(R.styleable.NearSwitch_nxInnerCircleWidth, 0)
        drawState.innerCircleColor = a.getColor(R.styleable.NearSwitch_nxInnerCircleColor, 0)
        drawState.circlePadding = a.getDimensionPixelSize(R.styleable.NearSwitch_nxCirclePadding, 0)
        drawState.barUncheckedDisabledColor = a.getColor(R.styleable.NearSwitch_nxBarUncheckedDisabledColor, 0)
        drawState.barCheckedDisabledColor = a.getColor(R.styleable.NearSwitch_nxBarCheckedDisabledColor, 0)
        drawState.innerCircleUncheckedDisabledColor = a.getColor(R.styleable.NearSwitch_nxInnerCircleUncheckedDisabledColor, 0)
        drawState.innerCircleCheckedDisabledColor = a.getColor(R.styleable.NearSwitch_nxInnerCircleCheckedDisabledColor, 0)
        drawState.circleUncheckedDisabledColor = a.getColor(R.styleable.NearSwitch_nxOuterCircleUncheckedDisabledColor, 0)
        drawState.circleCheckedDisabledColor = a.getColor(R.styleable.NearSwitch_nxOuterCircleCheckedDisabledColor, 0)
        // Distance the circle can travel inside the bar with padding at both ends; for example,
        // barWidth 40, circlePadding 2 and circleWidth 20 give 40 - 4 - 20 = 16.
        drawState.maxCircleTranslation = drawState.barWidth - drawState.circlePadding * 2 - drawState.circleWidth
        a.recycle()
        controller.reset()
        controller.attachTo(this)
    }

    /**
     * When set, the check change is animated even if the view has not been laid out yet.
     */
    @JvmField
    var forceLayout = false

    fun getCircleTranslation(): Int {
        return drawState.circleTranslation
    }

    fun getCircleRect(): RectF {
        return controller.getBounds()
    }

    /**
     * The circle's offset along the bar; the new value shows on the next onDraw, which hands
     * drawState to the controller.
     */
    fun setCircleTranslation(offset: Int) {
        drawState.circleTranslation = offset
        invalidate()
    }

    fun getCircleScaleX(): Float {
        return drawState.circleScaleX
    }

    fun setCircleScaleX(scaleX: Float) {
        drawState.circleScaleX = scaleX
        invalidate()
    }

    fun getInnerCircleAlpha(): Float {
        return drawState.innerCircleAlpha
    }

    fun setInnerCircleAlpha(alpha: Float) {
        drawState.innerCircleAlpha = alpha
        invalidate()
    }

    /**
     * @return the animating color of bar drawable.
     */
    fun getBarColor(): Int {
        return drawState.barColor
    }

    /**
     * Set the animating color of bar drawable.
     */
    fun setBarColor(color: Int) {
        drawState.barColor = color
        invalidate()
    }

    /**
     * @return the animating color of circle drawable.
     */
    fun getCircleColor(): Int {
        return drawState.circleColor
    }

    /**
     * Set animating color of circle drawable.
     */
    fun setCircleColor(color: Int) {
        drawState.circleColor = color
        invalidate()
    }

    /**
     * @return the animating scale of circle drawable.
     */
    fun getCircleScale(): Float {
        return drawState.circleScale
    }

    /**
     * Set animating scale of circle drawable.
     */
    fun setCircleScale(scale: Float) {
        drawState.circleScale = scale
        invalidate()
    }

    /**
     * The outer circle colour stored here is the checked colour, and getOuterCircleColor reads the
     * same field; the unchecked colour has its own setter.
     */
    fun setOuterCircleColor(outerCircleColor: Int) {
        this.drawState.circleCheckedColor = outerCircleColor
        invalidate()
    }

    fun setOuterCircleUncheckedColor(color: Int) {
        this.drawState.circleUncheckedColor = color
        invalidate()
    }

    fun setInnerCircleColor(innerCircleColor: Int) {
        this.drawState.innerCircleColor = innerCircleColor
        invalidate()
    }

    fun getBarCheckedColor(): Int {
        return drawState.barCheckedColor
    }

    fun setBarCheckedColor(barCheckedColor: Int) {
        this.drawState.barCheckedColor = barCheckedColor
        invalidate()
    }

    fun getBarUnCheckedColor(): Int {
        return drawState.barUncheckedColor
    }

    fun setBarUnCheckedColor(b: Int) {
        this.drawState.barUncheckedColor = b
        invalidate()
    }

    fun setBarUncheckedDisabledColor(uncheckedDisabledColor: Int) {
        this.drawState.barUncheckedDisabledColor = uncheckedDisabledColor
        invalidate()
    }

    fun setBarCheckedDisabledColor(checkedDisabledColor: Int) {
        this.drawState.barCheckedDisabledColor = checkedDisabledColor
        invalidate()
    }

    fun setInnerCircleCheckedDisabledColor(innerCircleCheckedDisabledColor: Int) {
        this.drawState.innerCircleCheckedDisabledColor = innerCircleCheckedDisabledColor
        invalidate()
    }

    fun setInnerCircleUncheckedDisabledColor(innerCircleUncheckedDisabledColor: Int) {
        this.drawState.innerCircleUncheckedDisabledColor = innerCircleUncheckedDisabledColor
        invalidate()
    }

    fun setOuterCircleCheckedDisabledColor(outerCircleCheckedDisabledColor: Int) {
        this.drawState.circleCheckedDisabledColor = outerCircleCheckedDisabledColor
        invalidate()
    }

    fun setOuterCircleUncheckedDisabledColor(outerCircleUncheckedDisabledColor: Int) {
        this.drawState.circleUncheckedDisabledColor = outerCircleUncheckedDisabledColor
        invalidate()
    }

    /**
     * CompoundButton's click handling calls toggle, so user clicks can give haptic feedback,
     * applied only after the state has changed.
     */
    override fun toggle() {
        setChecked(!isChecked)
        if (tactileFeedback) {
            HapticFeedbackHelper.performFeedback(this)
        }
    }

    /**
     * Calling this method will set the checked state or not.
     *
     * @param check If you want to set button on.
     */
    override fun setChecked(check: Boolean) {
        // Returning on an unchanged state avoids restarting the animation and notifying listeners
        // again.
        if (check == isChecked) {
            return
        }
        super.setChecked(check)
        // Kotlin assigns controller only after the CompoundButton constructor returns, so a
        // setChecked call made during that constructor sees null here and skips the controller.
        if (controller == null) {
            return
        }
        // Example: a switch inflated and checked before its first layout would normally snap to
        // the end state; forceLayout lets it animate, but only once it is also attached.
        val laidOut = forceLayout || isLaidOut
        // Read after super.setChecked, so this local holds the new state.
        val isChecked: Boolean = isChecked

        if (laidOut && isAttachedToWindow) {
            controller.attachToWithAnimation(this, isChecked, RtlUtil.isRtl(this), drawState)
        } else {
            controller.setExpandState(isChecked, drawState)
        }
        // Redraws in both branches, since either one may have changed drawState.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Drawing is left to the controller, which receives the current checked, enabled and
        // right-to-left flags together with drawState.
        controller.draw(canvas, isChecked, isEnabled, RtlUtil.isRtl(this), drawState)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Each measure pass brings the circle state back in line with isChecked and the current
        // layout direction.
        controller.setExpandStateAnimated(isChecked, RtlUtil.isRtl(this), drawState)

        // diff is how far the circle exceeds the bar's height, clamped to 0. Example: barWidth 40,
        // barHeight 16, circleWidth 24, padding 2 give diff 8, width 40+4+16 = 60 and height
        // 24+4+8 = 36. The size comes from drawState alone, whatever the measure specs ask for.
        var diff: Int = drawState.circleWidth - drawState.barHeight
        if (diff < 0) {
            diff = 0
        }
        setMeasuredDimension(
            (drawState.barWidth + 2 * drawState.padding + diff * 2).toInt(),
            (Math.max(drawState.circleWidth, drawState.barHeight) + 2 * drawState.padding + diff).toInt()
        )

    }

    fun getOuterCircleColor(): Int {
        return drawState.circleCheckedColor
    }

    fun getOuterCircleUncheckedColor(): Int {
        return drawState.circleUncheckedColor
    }

    fun getInnerCircleColor(): Int {
        return drawState.innerCircleColor
    }

    fun getBarUncheckedDisabledColor(): Int {
        return drawState.barUncheckedDisabledColor
    }

    fun getBarCheckedDisabledColor(): Int {
        return drawState.barCheckedDisabledColor
    }

    fun getInnerCircleUncheckedDisabledColor(): Int {
        return drawState.innerCircleUncheckedDisabledColor
    }

    fun getInnerCircleCheckedDisabledColor(): Int {
        return drawState.innerCircleCheckedDisabledColor
    }

    fun getOuterCircleUncheckedDisabledColor(): Int {
        return drawState.circleUncheckedDisabledColor

    }

    fun getOuterCircleCheckedDisabledColor(): Int {
        return drawState.circleCheckedDisabledColor
    }

    /**
     * Also calls clearAnimation on the controller, so jumping to the current state covers the
     * switch's own animation as well as its drawables.
     */
    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        controller.clearAnimation()
    }
}
