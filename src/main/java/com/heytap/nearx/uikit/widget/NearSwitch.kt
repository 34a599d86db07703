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

/**
 * Switch drawn by its controller from the values held in drawState rather than from a button
 * drawable.
 */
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
    private val controller: SearchAnimator = ViewFactory.createSearchAnimator()

    /**
     * Current state of this view.
     */
    private val drawState = SearchAnimationConfig()

    private var tactileFeedback: Boolean = false

    fun setTactileFeedbackEnabled(enabled: Boolean) {
        tactileFeedback = enabled
    }

    init {
        // Default styling comes from the NearSwitchStyle theme attribute. Any attribute missing
        // from the style is read as 0.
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
        drawState.a = a.getDimensionPixelSize(R.styleable.NearSwitch_nxBarWidth, 0)
        drawState.b = a.getDimensionPixelSize(R.styleable.NearSwitch_nxBarHeight, 0)
        drawState.f =
            a.getDimensionPixelSize(R.styleable.NearSwitch_nxOuterCircleStrokeWidth, 0)
        drawState.d = a.getColor(R.styleable.NearSwitch_nxBarUncheckedColor, 0)
        drawState.c = a.getColor(R.styleable.NearSwitch_nxBarCheckedColor, 0)
        drawState.e = a.getDimensionPixelOffset(R.styleable.NearSwitch_nxOuterCircleWidth, 0)
        drawState.g = a.getColor(R.styleable.NearSwitch_nxOuterCircleColor, 0)
        drawState.h = a.getColor(R.styleable.NearSwitch_nxOuterCircleUncheckedColor, 0)
        drawState.i = a.getDimensionPixelSize(R.styleable.NearSwitch_nxInnerCircleWidth, 0)
        drawState.j = a.getColor(R.styleable.NearSwitch_nxInnerCircleColor, 0)
        drawState.q = a.getDimensionPixelSize(R.styleable.NearSwitch_nxCirclePadding, 0)
        drawState.k = a.getColor(R.styleable.NearSwitch_nxBarUncheckedDisabledColor, 0)
        drawState.l = a.getColor(R.styleable.NearSwitch_nxBarCheckedDisabledColor, 0)
        drawState.m = a.getColor(R.styleable.NearSwitch_nxInnerCircleUncheckedDisabledColor, 0)
        drawState.n = a.getColor(R.styleable.NearSwitch_nxInnerCircleCheckedDisabledColor, 0)
        drawState.o = a.getColor(R.styleable.NearSwitch_nxOuterCircleUncheckedDisabledColor, 0)
        drawState.p = a.getColor(R.styleable.NearSwitch_nxOuterCircleCheckedDisabledColor, 0)
        // Derived after all inputs are read: nxBarWidth - 2 * nxCirclePadding -
        // nxOuterCircleWidth. For example, 40 - 2 * 2 - 20 = 16.
        drawState.t = drawState.a - drawState.q * 2 - drawState.e
        a.recycle()
        // The controller is reset before it is bound to this view.
        controller.reset()
        controller.attachTo(this)
    }

    /**
     * When set, the check change is animated even if the view has not been laid out yet.
     */
    @JvmField
    var forceLayout = false

    /**
     * The animation properties below are written by the controller's animators. Each setter
     * invalidates so every frame redraws.
     */
    fun getCircleTranslation(): Int {
        return drawState.s
    }

    fun getCircleRect(): RectF {
        return controller.getBounds()
    }

    fun setCircleTranslation(offset: Int) {
        drawState.s = offset
        invalidate()
    }

    fun getCircleScaleX(): Float {
        return drawState.u
    }

    fun setCircleScaleX(scaleX: Float) {
        drawState.u = scaleX
        invalidate()
    }

    fun getInnerCircleAlpha(): Float {
        return drawState.w
    }

    fun setInnerCircleAlpha(alpha: Float) {
        drawState.w = alpha
        invalidate()
    }

    /**
     * @return the animating color of bar drawable.
     */
    fun getBarColor(): Int {
        return drawState.x
    }

    /**
     * Set the animating color of bar drawable.
     */
    fun setBarColor(color: Int) {
        drawState.x = color
        invalidate()
    }

    /**
     * @return the animating color of circle drawable.
     */
    fun getCircleColor(): Int {
        return drawState.y
    }

    /**
     * Set animating color of circle drawable.
     */
    fun setCircleColor(color: Int) {
        drawState.y = color
        invalidate()
    }

    /**
     * @return the animating scale of circle drawable.
     */
    fun getCircleScale(): Float {
        return drawState.v
    }

    /**
     * Set animating scale of circle drawable.
     */
    fun setCircleScale(scale: Float) {
        drawState.v = scale
        invalidate()
    }

    fun setOuterCircleColor(outerCircleColor: Int) {
        this.drawState.g = outerCircleColor
        invalidate()
    }

    fun setOuterCircleUncheckedColor(color: Int) {
        this.drawState.h = color
        invalidate()
    }

    fun setInnerCircleColor(innerCircleColor: Int) {
        this.drawState.j = innerCircleColor
        invalidate()
    }

    fun getBarCheckedColor(): Int {
        return drawState.c
    }

    fun setBarCheckedColor(barCheckedColor: Int) {
        this.drawState.c = barCheckedColor
        invalidate()
    }

    fun getBarUnCheckedColor(): Int {
        return drawState.d
    }

    fun setBarUnCheckedColor(b: Int) {
        this.drawState.d = b
        invalidate()
    }

    fun setBarUncheckedDisabledColor(uncheckedDisabledColor: Int) {
        this.drawState.k = uncheckedDisabledColor
        invalidate()
    }

    fun setBarCheckedDisabledColor(checkedDisabledColor: Int) {
        this.drawState.l = checkedDisabledColor
        invalidate()
    }

    fun setInnerCircleCheckedDisabledColor(innerCircleCheckedDisabledColor: Int) {
        this.drawState.n = innerCircleCheckedDisabledColor
        invalidate()
    }

    fun setInnerCircleUncheckedDisabledColor(innerCircleUncheckedDisabledColor: Int) {
        this.drawState.m = innerCircleUncheckedDisabledColor
        invalidate()
    }

    fun setOuterCircleCheckedDisabledColor(outerCircleCheckedDisabledColor: Int) {
        this.drawState.p = outerCircleCheckedDisabledColor
        invalidate()
    }

    fun setOuterCircleUncheckedDisabledColor(outerCircleUncheckedDisabledColor: Int) {
        this.drawState.o = outerCircleUncheckedDisabledColor
        invalidate()
    }

    override fun toggle() {
        setChecked(!isChecked)
        // Haptic feedback only runs when enabled, and only after the new state is applied.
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
        // An unchanged state returns early, so no animation or redraw is triggered.
        if (check == isChecked) {
            return
        }
        super.setChecked(check)
        if (controller == null) {
            return
        }
        // forceLayout lets the change animate before the first layout pass.
        val laidOut = forceLayout || isLaidOut
        // Reads the state after super.setChecked, so it is the new value.
        val isChecked: Boolean = isChecked

        // Animate only when laid out and attached. Otherwise the final state is applied at once,
        // so the first draw shows it without motion.
        if (laidOut && isAttachedToWindow) {
            controller.attachToWithAnimation(this, isChecked, RtlUtil.isRtl(this), drawState)
        } else {
            controller.setExpandState(isChecked, drawState)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        controller.draw(canvas, isChecked, isEnabled, RtlUtil.isRtl(this), drawState)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Resyncs the controller with the current checked state and layout direction on every
        // measure pass.
        controller.setExpandStateAnimated(isChecked, RtlUtil.isRtl(this), drawState)

        // Extra space when the nxOuterCircleWidth value (e) exceeds the nxBarHeight value (b),
        // clamped at 0.
        var diff: Int = drawState.e - drawState.b
        if (diff < 0) {
            diff = 0
        }
        // This fixed size replaces the size from super and ignores the measure specs. For example,
        // with a=40, b=24, e=28, r=4, diff is 4, the width is 40+8+8=56 and the height is
        // 28+8+4=40.
        setMeasuredDimension(
            drawState.a + 2 * drawState.r + diff * 2,
            Math.max(drawState.e, drawState.b) + 2 * drawState.r + diff
        )

    }

    fun getOuterCircleColor(): Int {
        return drawState.g
    }

    fun getOuterCircleUncheckedColor(): Int {
        return drawState.h
    }

    fun getInnerCircleColor(): Int {
        return drawState.j
    }

    fun getBarUncheckedDisabledColor(): Int {
        return drawState.k
    }

    fun getBarCheckedDisabledColor(): Int {
        return drawState.l
    }

    fun getInnerCircleUncheckedDisabledColor(): Int {
        return drawState.m
    }

    fun getInnerCircleCheckedDisabledColor(): Int {
        return drawState.n
    }

    fun getOuterCircleUncheckedDisabledColor(): Int {
        return drawState.o

    }

    fun getOuterCircleCheckedDisabledColor(): Int {
        return drawState.p
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        // Ends any running animation so the switch jumps to the state it is in now.
        controller.clearAnimation()
    }
}
