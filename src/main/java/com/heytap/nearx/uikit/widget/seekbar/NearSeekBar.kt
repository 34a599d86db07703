/*
 * A seek bar with two modes chosen by isThemeTypeTwo(). When it returns true, measuring, drawing,
 * touch and the progress accessors defer to the platform SeekBar, and the colour properties are
 * forwarded as tint lists. Otherwise the view keeps its own progress, secondaryProgress and
 * maxProgress and paints the track, the secondary bar, the progress bar and a three-layer thumb
 * itself. A touch-down jumps progress to the finger and starts a ValueAnimator that, through
 * PressAnimatorListener, grows the thumb radii and the bar thickness; moves then change progress
 * by relative drag or by absolute position according to moveType; release shrinks everything back
 * through ReleaseAnimatorListener. A spring fed by the drag velocity stretches the thumb sideways
 * during fast drags, and an ExploreByTouchHelper exposes the whole bar to accessibility services
 * as one virtual item.
 */
package com.heytap.nearx.uikit.widget.seekbar

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.SeekBar
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeManager.isThemeTypeTwo
import com.heytap.nearx.uikit.internal.widget.spring.SpringSystem
import com.heytap.nearx.uikit.internal.widget.spring.core.Spring
import com.heytap.nearx.uikit.internal.widget.spring.core.SpringConfig
import com.heytap.nearx.uikit.internal.widget.spring.core.SpringListener
import com.heytap.nearx.uikit.internal.widget.interpolator.BezierInterpolator

class NearSeekBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = R.attr.NearSeekBarStyle)
    : NearAppCompatSeekBar(context, attrs, defStyle) {
    /**
     * Obtained anew on each ACTION_DOWN and fed every move event; ACTION_MOVE dereferences it with
     * !!, so it relies on a down event having reached this view first.
     */
    private var velocityTracker: VelocityTracker? = null
    /**
     * Only ever removed from the view's message queue, in onDetachedFromWindow.
     */
    private var announceRunnable: AnnounceRunnable? = null
    /**
     * Created only when isThemeTypeTwo() is false during init; type-two instances keep null here.
     */
    private var accessibilityHelper: AccessibilityHelper? = null
    private var accessibilityManager: AccessibilityManager? = null
    private var animator: ValueAnimator? = null
    // THUMB
    private val thumbRect = RectF()
    /**
     * In the custom drawing this colour takes precedence over thumbTint when non-null. In type-two
     * mode on Lollipop and later it is also forwarded as the superclass thumb tint list. barColor,
     * progressColor and secondaryProgressColor follow the same pattern.
     */
    var thumbColor: ColorStateList? = null
        set(value) {
            field = value
            if (isThemeTypeTwo()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setThumbTintList((value))
                }
            }
            invalidate()
        }
    /**
     * Thumb colour from the nxThumbColor attribute; onDraw uses it only while thumbColor is null
     * and resolves it against drawableState.
     */
    private val thumbTint: ColorStateList?
    private var thumbRadius: Float = 0.toFloat()
    /**
     * Pressed target for the inner thumb radius. Twice this value is also the fast-move spring
     * target, so a larger thumb is stretched further on fast drags.
     */
    private var thumbScaleRadius: Float = 0.toFloat()
    /**
     * Rest and pressed radii of the outer thumb ring. The ring is painted in the progress colour
     * behind the shadow layer and the inner thumb.
     */
    private var thumbOutRadius: Float = 0.toFloat()
    private var thumbOutScaleRadius: Float = 0.toFloat()
    // BAR
    private var paint: Paint? = null
    /**
     * Scratch rect reused for every half-circle end cap in onDraw.
     */
    private val capRect = RectF()
    var barColor: ColorStateList? = null
        set(value) {
            field = value
            if (isThemeTypeTwo()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setProgressBackgroundTintList((value))
                }
            }
            invalidate()
        }
    // PROGRESSS
    var progressColor: ColorStateList? = null
        set(value) {
            field = value
            if (isThemeTypeTwo()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setProgressTintList(value)
                }
            }
            invalidate()
        }
    /**
     * Progress colour from nxProgressColor, used while progressColor is null.
     */
    private var progressTint: ColorStateList?
    private var progressRadius: Float = 0.toFloat()
    /**
     * Pressed radius of the middle thumb layer. It is also the horizontal inset of the thumb
     * travel on each side and half the minimum measured height, so changing it moves the track
     * ends as well.
     */
    private var progressScaleRadius: Float = 0.toFloat()
    /**
     * Half the track thickness at rest. onDraw multiplies it by currentAmplification, so with the
     * default factor 2 the track doubles in thickness while pressed.
     */
    private var backgroundRadius: Float = 0.toFloat()
    private val backgroundTint: ColorStateList?
    // 二级进度
    var secondaryProgressColor: ColorStateList? = null
        set(value) {
            field = value
            if (isThemeTypeTwo()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setSecondaryProgressTintList((value))
                }
            }
            invalidate()
        }
    private val secondaryProgressTint: ColorStateList?
    private var springPosition: Float = 0f
    /**
     * Equals 1 at rest; it is animated toward amplificationFactor on press and back on release,
     * and it scales the thickness of both the track and the progress bar.
     */
    internal var currentAmplification: Float = 1f
    /**
     * Both flags are set together by notifyStartTracking and cleared on down and on up.
     * onSizeChanged clears only isTrackingTouch, which sends further moves to the slop check until
     * a drag restarts.
     */
    private var isDragging: Boolean = false
    private var isTrackingTouch: Boolean = false
    /**
     * X of the last down event, used for the touchSlop comparison.
     */
    private var touchDownX: Float = 0f
    /**
     * Assigned only in the custom-drawing path, so it stays 0 in type-two mode.
     */
    private var touchSlop: Int = 0
    /**
     * Anchor for relative dragging. It is advanced only when progress actually changes, so
     * movements smaller than one step accumulate instead of being lost.
     */
    private var lastTouchX: Float = 0.toFloat()
    /**
     * Peak value of currentAmplification while pressed; defaults to 2.0.
     */
    private val amplificationFactor: Float
    /**
     * MOVE_TYPE_DRAG applies finger deltas measured from lastTouchX; MOVE_TYPE_CLICK maps the
     * finger position directly to progress. Any other value leaves progress unchanged during
     * moves.
     */
    private var moveType: Int = 0
    private val springSystem = SpringSystem.create()
    /**
     * Drives springPosition, a signed horizontal stretch of the thumb. ACTION_MOVE sets the
     * spring's end value from the drag velocity, and ACTION_UP or ACTION_CANCEL sets it back to 0.
     */
    private val fastMoveSpring = springSystem.createSpring()
    private val springConfig = SpringConfig.create(500.0, 30.0)
    private var onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener? = null
    /**
     * Progress used in custom-drawing mode, kept within 0..maxProgress by clampProgress and the
     * setters; type-two mode reads the superclass value instead.
     */
    private var progress: Int = 0
    private var secondaryProgress: Int = 0
    /**
     * Upper bound for progress and secondaryProgress in custom mode; setMax keeps it non-negative.
     */
    private var maxProgress: Int = 100
    private val backgroundRect = RectF()
    private val progressRect = RectF()
    private val secondaryProgressRect = RectF()
    /**
     * Current radii of the middle, inner and outer thumb layers. The animator listeners write them
     * on each frame and onDraw reads them.
     */
    internal var animatedProgressRadius: Float = 0f
    internal var animatedThumbRadius: Float = 0f
    internal var animatedThumbOutRadius: Float = 0f
    /**
     * Left and right padding, not swapped in RTL; the position math in onDraw and onTouchEvent
     * handles the direction instead.
     */
    private val start: Int
        get() = paddingLeft
    private val end: Int
        get() = paddingRight

    /**
     * Dimension fallbacks are dp values converted by dpToPx. The progress and background radii go
     * through getDimensionPixelSize and are therefore whole pixels, while the thumb and scale
     * radii keep fractional pixels.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NearSeekBar,
                defStyle, 0)
        thumbTint = ta.getColorStateList(R.styleable.NearSeekBar_nxThumbColor)
        thumbRadius = ta.getDimension(R.styleable.NearSeekBar_nxThumbRadiusSize, dpToPx(DEFAULT_THUMB_RADIUS))
        thumbScaleRadius = ta.getDimension(R.styleable.NearSeekBar_nxThumbScaleRadiusSize, dpToPx(DEFAULT_SCALE_RADIUS))
        thumbOutRadius = ta.getDimension(R.styleable.NearSeekBar_nxThumbOutRadiusSize, dpToPx(DEFAULT_THUMB_RADIUS))
        thumbOutScaleRadius = ta.getDimension(R.styleable.NearSeekBar_nxThumbOutScaleRadiusSize, dpToPx(DEFAULT_SCALE_RADIUS))
        progressScaleRadius = ta.getDimension(R.styleable.NearSeekBar_nxProgressScaleRadiusSize, dpToPx(DEFAULT_SCALE_RADIUS))
        progressTint = ta.getColorStateList(R.styleable.NearSeekBar_nxProgressColor)
        progressRadius = ta.getDimensionPixelSize(R.styleable.NearSeekBar_nxProgressRadiusSize, dpToPx(DEFAULT_PROGRESS_RADIUS).toInt()).toFloat()
        backgroundTint = ta.getColorStateList(R.styleable.NearSeekBar_nxBackground)
        backgroundRadius = ta.getDimensionPixelSize(R.styleable.NearSeekBar_nxBackgroundRadiusSize, dpToPx(DEFAULT_BACKGROUND_RADIUS).toInt()).toFloat()
        secondaryProgressTint = ta.getColorStateList(R.styleable.NearSeekBar_nxSecondaryProgressColor)
        amplificationFactor = ta.getFloat(R.styleable.NearSeekBar_nxAmplificationFactor, 2.0f)
        ta.recycle()

        // Type-two mode hands the colours and the max to the platform SeekBar. Otherwise init
        // prepares what the custom path needs: touch slop, the accessibility helper, the paint and
        // the rest values of the animated radii.
        if (isThemeTypeTwo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressTintList = progressTint
            progressBackgroundTintList = backgroundTint
            thumbTintList = thumbTint
            secondaryProgressTintMode = PorterDuff.Mode.SRC_OVER
            secondaryProgressTintList = secondaryProgressTint
            // Goes through the setMax override, which in this mode passes maxProgress (100) to the
            // superclass.
            max = maxProgress
        } else {
            val configuration = ViewConfiguration.get(context)
            touchSlop = configuration.scaledTouchSlop
            ViewCompat.setAccessibilityDelegate(this,
                    AccessibilityHelper(this).also { accessibilityHelper = it })
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ViewCompat.setImportantForAccessibility(this,
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            }
            accessibilityHelper!!.invalidateRoot()
            accessibilityManager = context.getSystemService(
                    Context.ACCESSIBILITY_SERVICE)
                    as AccessibilityManager
            paint = Paint().apply {
                isAntiAlias = true
                isDither = true
            }
            // Starting the animated radii at their rest values makes the first frame match the
            // released look before any touch.
            animatedProgressRadius = progressRadius
            animatedThumbRadius = thumbRadius
            animatedThumbOutRadius = thumbOutRadius
        }
        fastMoveSpring.springConfig = springConfig
        fastMoveSpring.addListener(object : SpringListener {
            override fun onSpringUpdate(spring: Spring) {
                // Updates are copied only while springPosition differs from the end value. Once it
                // equals that value exactly, later updates are ignored until the end value
                // changes.
                if (springPosition.toDouble() != spring.endValue) {
                    springPosition = spring.currentValue.toFloat()
                    invalidate()
                }
            }

            override fun onSpringAtRest(spring: Spring) {

            }

            override fun onSpringActivate(spring: Spring) {

            }

            override fun onSpringEndStateChange(spring: Spring) {

            }
        })
    }


    /**
     * Below API 17 this always reports left-to-right.
     */
    private fun isRtl(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Picks the colour for the current drawableState, such as pressed or disabled, and falls back
     * to defaultColor when the list is null or has no matching entry.
     */
    private fun resolveColor(color: ColorStateList?, defaultColor: Int): Int {
        return if (color == null) defaultColor else color.getColorForState(drawableState, defaultColor)
    }

    /**
     * In custom mode the width is taken straight from the spec. The height becomes twice
     * progressScaleRadius plus vertical padding unless an EXACTLY height is at least that large;
     * for example, a 12dp scale radius at density 3 with no padding gives 72px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isThemeTypeTwo()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            val mode = View.MeasureSpec.getMode(heightMeasureSpec)
            var widthMeasureHeight = View.MeasureSpec.getSize(heightMeasureSpec)
            val widthMeasureWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            val thumbHeight = Math.round(progressScaleRadius * 2f) + paddingTop + paddingBottom
            if (View.MeasureSpec.EXACTLY != mode || widthMeasureHeight < thumbHeight) {
                widthMeasureHeight = thumbHeight
            }
            setMeasuredDimension(widthMeasureWidth, widthMeasureHeight)
        }
    }

    /**
     * Layers are painted back to front, all centred vertically on height/2: the track, the
     * secondary bar with its caps, the progress bar with its start cap, then the outer thumb ring,
     * the shadow layer and the inner thumb.
     */
    override fun onDraw(canvas: Canvas) {
        if (isThemeTypeTwo()) {
            super.onDraw(canvas)
        } else {
            // Radii are scaled by currentAmplification so the bars thicken while pressed.
            val backgroundRadius = backgroundRadius * currentAmplification
            val progressRadius = progressRadius * currentAmplification
            paint!!.color = resolveColor(if (barColor != null) barColor else backgroundTint, DEFAULT_BAR_COLOR)
            // The track extends backgroundRadius past each end of the thumb travel, so its rounded
            // ends are centred on the travel endpoints.
            val left = start + progressScaleRadius - backgroundRadius
            val right = width - end - progressScaleRadius + backgroundRadius
            // From here on, width is this local usable length and not the view width: the view
            // width minus both paddings and twice progressScaleRadius.
            val width = (width - end - progressScaleRadius * 2f - start)
            backgroundRect.set(left, (height shr 1) - backgroundRadius, right, (height shr 1) + backgroundRadius)
            canvas.drawRoundRect(backgroundRect, backgroundRadius, backgroundRadius, paint)
            val startX: Float
            val progressX: Float
            val secondaryProgressX: Float
            // Example with a usable width of 928, no padding, progressScaleRadius 36 and progress
            // 25 of 100: left-to-right gives startX 36 and progressX 268, and right-to-left gives
            // startX 964 and progressX 732.
            if (isRtl()) {
                startX = start + progressScaleRadius + width
                progressX = startX - width * progress / maxProgress
                secondaryProgressX = startX - width * secondaryProgress / maxProgress
            } else {
                startX = start + progressScaleRadius
                progressX = startX + width * progress / maxProgress
                secondaryProgressX = startX + width * secondaryProgress / maxProgress
            }
            // Keeps the progress end and the thumb within the travel span even if the computed x
            // overshoots it.
            val clampProgressX = Math.max(start + progressScaleRadius,
                    Math.min(start + progressScaleRadius + width, progressX))
            paint!!.color = resolveColor(if (secondaryProgressColor != null) secondaryProgressColor else secondaryProgressTint,
                    DEFAULT_SECONDARY_PROGRESS_COLOR)
            secondaryProgressRect.set(startX, backgroundRect.top, secondaryProgressX, backgroundRect.bottom)
            canvas.drawRect(secondaryProgressRect, paint)
            // Each cap is a filled half circle: start 90 with sweep 180 draws the left half, and
            // start -90 draws the right half. The cap on the start side is always drawn; the far
            // cap is drawn only when secondaryProgress reaches maxProgress, so a full secondary
            // bar is rounded at both ends.
            if (isRtl()) {
                capRect.set(right - backgroundRadius * 2, backgroundRect.top, right, backgroundRect.bottom)
                canvas.drawArc(capRect, -ARC_START_ANGLE.toFloat(), ARC_SWEEP_ANGLE.toFloat(), true, paint)
                if (secondaryProgress == maxProgress) {
                    capRect.set(left, backgroundRect.top, left + backgroundRadius * 2, backgroundRect.bottom)
                    canvas.drawArc(capRect, ARC_START_ANGLE.toFloat(), ARC_SWEEP_ANGLE.toFloat(), true, paint)
                }
            } else {
                capRect.set(left, backgroundRect.top, left + backgroundRadius * 2, backgroundRect.bottom)
                canvas.drawArc(capRect, ARC_START_ANGLE.toFloat(), ARC_SWEEP_ANGLE.toFloat(), true, paint)
                if (secondaryProgress == maxProgress) {
                    capRect.set(right - backgroundRadius * 2, backgroundRect.top, right, backgroundRect.bottom)
                    canvas.drawArc(capRect, -ARC_START_ANGLE.toFloat(), ARC_SWEEP_ANGLE.toFloat(), true, paint)
                }
            }
            // The progress colour also paints the outer thumb ring further down.
            paint!!.color = resolveColor(if (progressColor != null) progressColor else progressTint, DEFAULT_PROGRESS_COLOR)
            progressRect.set(startX, (height shr 1) - progressRadius, clampProgressX, (height shr 1) + progressRadius)
            canvas.drawRect(progressRect, paint)
            // In RTL, right - backgroundRadius equals startX, so in both directions this cap is
            // centred on the progress start.
            if (isRtl()) {
                capRect.set(right - backgroundRadius - progressRadius, progressRect.top,
                        right - backgroundRadius + progressRadius, progressRect.bottom)
                canvas.drawArc(capRect, -ARC_START_ANGLE.toFloat(), ARC_SWEEP_ANGLE.toFloat(), true, paint)
            } else {
                capRect.set(startX - progressRadius, progressRect.top, startX + progressRadius, progressRect.bottom)
                canvas.drawArc(capRect, ARC_START_ANGLE.toFloat(), ARC_SWEEP_ANGLE.toFloat(), true, paint)
            }
            // Each thumb layer is a rounded rect centred on clampProgressX with equal half-width
            // and half-height, so at rest it is a circle.
            var progressRadiusLeft = clampProgressX - animatedProgressRadius
            var progressRadiusRight = clampProgressX + animatedProgressRadius
            var thumbRadiusLeft = clampProgressX - animatedThumbRadius
            var thumbRadiusRight = clampProgressX + animatedThumbRadius
            var thumbOutRadiusLeft = clampProgressX - animatedThumbOutRadius
            var thumbOutRadiusRight = clampProgressX + animatedThumbOutRadius
            // The spring moves one edge by 1.8 times springPosition. A positive value moves the
            // left edge further left and a negative one moves the right edge further right, so the
            // thumb trails behind a fast drag; for example, springPosition 10 widens it by 18px.
            val distance = AMPLIFICATION_SCALE * springPosition
            if (springPosition > 0) {
                progressRadiusLeft -= distance
                thumbRadiusLeft -= distance
                thumbOutRadiusLeft -= distance
            } else {
                progressRadiusRight -= distance
                thumbRadiusRight -= distance
                thumbOutRadiusRight -= distance
            }
            // The float overload of drawRoundRect needs Lollipop; older versions reuse thumbRect
            // to draw the same shape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(thumbOutRadiusLeft, (height shr 1) - animatedThumbOutRadius,
                        thumbOutRadiusRight, (height shr 1) + animatedThumbOutRadius,
                        animatedThumbOutRadius, animatedThumbOutRadius, paint)
            } else {
                thumbRect.set(thumbOutRadiusLeft, (height shr 1) - animatedThumbOutRadius,
                        thumbOutRadiusRight, (height shr 1) + animatedThumbOutRadius)
                canvas.drawRoundRect(thumbRect, animatedThumbOutRadius, animatedThumbOutRadius, paint)
            }
            // The middle layer, sized by animatedProgressRadius, is drawn over the outer ring in
            // the shadow colour from resources.
            paint!!.color = resources.getColor(R.color.nx_color_seekbar_thumb_background_shadow)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(progressRadiusLeft, (height shr 1) - animatedProgressRadius,
                        progressRadiusRight, (height shr 1) + animatedProgressRadius,
                        animatedProgressRadius, animatedProgressRadius, paint)
            } else {
                thumbRect.set(progressRadiusLeft, (height shr 1) - animatedProgressRadius,
                        progressRadiusRight, (height shr 1) + animatedProgressRadius)
                canvas.drawRoundRect(thumbRect, animatedProgressRadius, animatedProgressRadius, paint)
            }
            // The inner thumb is painted last so it sits on top.
            paint!!.color = resolveColor(if (thumbColor != null) thumbColor else thumbTint, DEFAULT_THUMB_COLOR)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(thumbRadiusLeft, (height shr 1) - animatedThumbRadius,
                        thumbRadiusRight, (height shr 1) + animatedThumbRadius,
                        animatedThumbRadius, animatedThumbRadius, paint)
            } else {
                thumbRect.set(thumbRadiusLeft, (height shr 1) - animatedThumbRadius,
                        thumbRadiusRight, (height shr 1) + animatedThumbRadius)
                canvas.drawRoundRect(thumbRect, animatedThumbRadius, animatedThumbRadius, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isThemeTypeTwo()) {
            return super.onTouchEvent(event)
        } else {
            // Returning false lets a disabled bar pass touches on instead of consuming them.
            if (!isEnabled) {
                return false
            }
            val action = event.action
            when (action) {
                // A down both jumps progress to the touched point and starts tracking at once via
                // beginDrag, before any slop is crossed, so onStartTrackingTouch fires on every
                // press.
                MotionEvent.ACTION_DOWN -> {
                    isDragging = false
                    isTrackingTouch = false
                    touchDownX = event.x
                    lastTouchX = event.x
                    val priorProgress = progress
                    val width = (width - end - progressScaleRadius * 2f - start)
                    if (isRtl()) {
                        // Example with a usable width of 928, start 0, progressScaleRadius 36, a
                        // touch at x=268 and max 100: round(100 * 232 / 928) = 25, or 100 - 25 =
                        // 75 in RTL. clampProgress then limits touches that land in the insets.
                        progress = maxProgress - Math.round((maxProgress * (event.x - start - progressScaleRadius)) / width)
                    } else {
                        progress = Math.round((maxProgress * (event.x - start - progressScaleRadius)) / width)
                    }
                    progress = clampProgress(progress)
                    beginDrag()
                    // One animator is reused across gestures, and cancel stops a running release
                    // before the restart. The inner and middle radii start from their current
                    // animated values, while the outer radius and the factor restart from their
                    // rest values.
                    if (animator == null) {
                        animator = ValueAnimator()
                    }
                    animator!!.cancel()
                    animator!!.removeAllUpdateListeners()
                    val outHolder = PropertyValuesHolder.ofFloat("outRadius",
                            thumbOutRadius, thumbOutScaleRadius)
                    val radiusHolder = PropertyValuesHolder.ofFloat("radius",
                            animatedThumbRadius, thumbScaleRadius)
                    val progressHolder = PropertyValuesHolder.ofFloat("progress",
                            animatedProgressRadius, progressScaleRadius)
                    val factorHolder = PropertyValuesHolder.ofFloat("factor",
                            1f, amplificationFactor)
                    animator!!.setValues(radiusHolder, progressHolder, factorHolder, outHolder)
                    animator!!.duration = PRESS_DURATION.toLong()
                    // Below Lollipop no update listener is attached, so the press animation runs
                    // without changing the drawn radii.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        animator!!.interpolator = BezierInterpolator(0.0, 0.0, 0.2, 1.0, false)
                        animator!!.addUpdateListener(PressAnimatorListener(this))
                    }
                    animator!!.start()
                    if (priorProgress != progress) {
                        if (null != onSeekBarChangeListener) {
                            onSeekBarChangeListener!!.onProgressChanged(this, progress, true)
                        }
                    }
                    velocityTracker = VelocityTracker.obtain()
                    velocityTracker!!.addMovement(event)
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    velocityTracker!!.addMovement(event)
                    if (isDragging && isTrackingTouch) {
                        // Relative mode; deltaLength is negated in RTL so that moving toward the
                        // start always lowers progress.
                        if (moveType == MOVE_TYPE_DRAG) {
                            val x = event.x
                            var deltaLength = x - lastTouchX
                            if (isRtl()) {
                                deltaLength = -deltaLength
                            }
                            // Here width is the view width, and the expression repeats the
                            // usable-length formula from onDraw.
                            val clickWidth = (width - end - progressScaleRadius * 2f - start)
                            //touch移动的长度除以整体seekBar的长度再乘以最大值，得到对应的进度数值
                            val value = Math.round(deltaLength / clickWidth * maxProgress)
                            val newProgress = progress + value
                            val lastProgress = progress
                            progress = clampProgress(newProgress)
                            invalidate()
                            if (lastProgress != progress) {
                                lastTouchX = x
                                onSeekBarChangeListener?.onProgressChanged(this, progress, true)
                            }
                            // The velocity is in pixels per 100 ms, so the threshold of 95 means
                            // 950 px/s. Beyond it in either direction the spring targets twice
                            // thumbScaleRadius with the drag's sign; otherwise it targets 0.
                            velocityTracker!!.computeCurrentVelocity(VELOCITY_UNITS)
                            val velocity = velocityTracker!!.xVelocity
                            if (velocity >= FAST_MOVE_VELOCITY) {
                                fastMoveSpring.endValue = thumbScaleRadius * 2.0
                            } else if (velocity <= -FAST_MOVE_VELOCITY) {
                                fastMoveSpring.endValue = thumbScaleRadius * -2.0
                            } else {
                                fastMoveSpring.endValue = 0.0
                            }
                        } else if (moveType == MOVE_TYPE_CLICK) {
                            val x = Math.round(event.x)
                            val y = Math.round(event.y)
                            val measureWidth = (width - end - progressScaleRadius * 2f - start)

                            val measureWidthInt = Math.round(measureWidth)
                            val radio: Float
                            if (isRtl()) {
                                radio = if (x > width - paddingRight) {
                                    (0).toFloat()
                                } else if (x < paddingLeft) {
                                    1f
                                } else {
                                    (measureWidthInt - x + paddingLeft + progressScaleRadius) / measureWidthInt
                                }
                            } else {
                                radio = if (x < paddingLeft) {
                                    (0).toFloat()
                                } else if (x > width - paddingRight) {
                                    1f
                                } else {
                                    (x - paddingLeft - progressScaleRadius) / measureWidthInt
                                }
                            }
                            // max goes through getMax, which here is maxProgress. Example
                            // left-to-right: x=268, paddingLeft 0, scale radius 36 and a measured
                            // width of 928 give (268 - 36) / 928 = 0.25, so progress becomes 25.
                            // Positions inside the inset give a negative ratio that clampProgress
                            // raises to 0.
                            val newProgress = 0f + radio * max
                            val lastProgress = progress
                            val newProgressInt = Math.round(newProgress)
                            progress = newProgressInt
                            progress = clampProgress(progress)
                            invalidate()
                            if (lastProgress != progress) {
                                lastTouchX = x.toFloat()
                                onSeekBarChangeListener?.onProgressChanged(this, progress, true)
                            }
                        }
                    } else {
                        // Reached only when the tracking flags were cleared after the down, for
                        // example by onSizeChanged. Moving past touchSlop restarts tracking and
                        // resets the drag anchor.
                        if (Math.abs(event.x - touchDownX) > touchSlop) {
                            beginDrag()
                            lastTouchX = event.x
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    fastMoveSpring.endValue = 0.0
                    if (isDragging) {
                        isDragging = false
                        isTrackingTouch = false
                        onSeekBarChangeListener?.onStopTrackingTouch(this)
                        isPressed = false
                    }
                    // The release always starts the outer radius and the factor from their pressed
                    // values, and the other two radii from wherever the press animation had
                    // reached. Its duration is shorter than the press.
                    if (animator == null) {
                        animator = ValueAnimator()
                    }
                    animator!!.cancel()
                    val outHolder = PropertyValuesHolder.ofFloat("outRadius",
                            thumbOutScaleRadius, thumbOutRadius)
                    val radiusHolder = PropertyValuesHolder.ofFloat("radius",
                            animatedThumbRadius, thumbRadius)
                    val progressHolder = PropertyValuesHolder.ofFloat("progress",
                            animatedProgressRadius, progressRadius)
                    val factorHolder = PropertyValuesHolder.ofFloat("factor",
                            amplificationFactor, 1f)
                    animator!!.setValues(radiusHolder, progressHolder, factorHolder, outHolder)
                    animator!!.duration = RELEASE_DURATION.toLong()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        animator!!.interpolator = BezierInterpolator(0.0, 0.0, 0.2, 1.0, false)
                    }
                    // Listeners from earlier gestures are removed first, so the animator carries
                    // only the release listener.
                    animator!!.removeAllUpdateListeners()
                    animator!!.addUpdateListener(ReleaseAnimatorListener(this))
                    animator!!.start()
                }
            }
            return true
        }
    }

    /**
     * Order: set the pressed state, set the tracking flags and call onStartTrackingTouch, then
     * stop the parent from intercepting so a scrolling container does not take over the gesture.
     */
    private fun beginDrag() {
        isPressed = true
        notifyStartTracking()
        disallowParentIntercept()
    }

    /**
     * Clearing isTrackingTouch makes a gesture in progress pass through the slop check again
     * before its moves change progress.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        isTrackingTouch = false
    }

    private fun disallowParentIntercept() {
        val parent = parent
        if (parent is ViewGroup) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
    }

    private fun dpToPx(dp: Float): Float {
        val resources = resources
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    /**
     * For example, -3 becomes 0 and 120 becomes 100 when maxProgress is 100.
     */
    private fun clampProgress(progress: Int): Int {
        return Math.max(0, Math.min(progress, maxProgress))
    }

    private fun notifyStartTracking() {
        isDragging = true
        isTrackingTouch = true
        onSeekBarChangeListener?.onStartTrackingTouch(this)
    }

    override fun onDetachedFromWindow() {
        if (announceRunnable != null) {
            removeCallbacks(announceRunnable)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Negative values are ignored rather than clamped, and values above max are clamped, so 150
     * becomes 100. The listener receives fromUser = false, and only when the stored value changes.
     */
    override fun setProgress(progress: Int) {
        if (isThemeTypeTwo()) {
            super.setProgress(progress)
        } else {
            if (progress >= 0) {
                val lastProgress = this.progress
                this.progress = Math.max(0, Math.min(progress, maxProgress))
                if (lastProgress != this.progress) {
                    onSeekBarChangeListener?.onProgressChanged(this, this.progress, false)
                }
                invalidate()
            }
        }
    }

    override fun getProgress(): Int {
        return if (isThemeTypeTwo()) {
            super.getProgress()
        } else {
            progress
        }
    }

    override fun getMax(): Int {
        return if (isThemeTypeTwo()) {
            super.getMax()
        } else {
            maxProgress
        }
    }


    /**
     * A negative max is treated as 0. When the new max is below progress, progress is lowered
     * without an onProgressChanged call.
     */
    override fun setMax(max: Int) {
        if (isThemeTypeTwo()) {
            super.setMax(max)
        } else {
            var maxProg = max
            if (maxProg < 0) {
                maxProg = 0
            }
            if (maxProg != maxProgress) {
                maxProgress = maxProg
                if (progress > maxProgress) {
                    progress = maxProgress
                }
            }
            invalidate()
        }
    }

    /**
     * Stored locally for the custom touch path and also passed to the superclass for type-two
     * mode.
     */
    override fun setOnSeekBarChangeListener(l: SeekBar.OnSeekBarChangeListener) {
        onSeekBarChangeListener = l
        super.setOnSeekBarChangeListener(l)
    }

    // 设置二级进度条
    override fun setSecondaryProgress(progress: Int) {
        // Negative values are ignored in both modes. In custom mode the value is clamped to
        // maxProgress and no listener is called.
        if (progress >= 0) {
            if (isThemeTypeTwo()) {
                super.setSecondaryProgress(progress)
            } else {
                secondaryProgress = Math.max(0, Math.min(progress, maxProgress))
                invalidate()
            }
        }
    }

    override fun getSecondaryProgress(): Int {
        return if (isThemeTypeTwo()) {
            super.getSecondaryProgress()
        } else {
            secondaryProgress
        }
    }

    /**
     * Expects MOVE_TYPE_DRAG (0) or MOVE_TYPE_CLICK (1); the new type applies from the next move
     * event.
     */
    fun setMoveType(moveType: Int) {
        this.moveType = moveType
    }

    /**
     * Radii here are dp values converted with dpToPx in init, and durations are in milliseconds.
     */
    companion object {
        private val DEFAULT_THUMB_COLOR = Color.WHITE
        private val DEFAULT_BAR_COLOR = Color.argb((0.05f * 255f).toInt(), 0, 0, 0)
        private val DEFAULT_PROGRESS_COLOR = Color.parseColor("#FF2AD181")
        private val DEFAULT_SECONDARY_PROGRESS_COLOR = Color.argb((0.3f * 255f).toInt(), 255, 255, 255)
        private val DEFAULT_BACKGROUND_RADIUS = 2.665f
        private val DEFAULT_THUMB_RADIUS = 4f
        /**
         * Compared against VelocityTracker output computed with VELOCITY_UNITS, that is, pixels
         * per 100 ms.
         */
        private val FAST_MOVE_VELOCITY = 95
        private val VELOCITY_UNITS = 100
        private val AMPLIFICATION_SCALE = 1.8f
        private val DEFAULT_CLICK_RADIUS = 5f
        private val DEFAULT_PROGRESS_RADIUS = 6f
        private val DEFAULT_SCALE_RADIUS = 12f

        /**
         * Start 90 with sweep 180 gives the left half circle; start -90 gives the right half.
         */
        private val ARC_SWEEP_ANGLE = 180
        private val ARC_START_ANGLE = 90
        private val PRESS_DURATION = 150
        private val RELEASE_DURATION = 120

        private val MOVE_TYPE_DRAG = 0
        private val MOVE_TYPE_CLICK = 1
    }

    /**
     * Exposes the whole bar as a single virtual item with id 0 and reports progress and max
     * through that item's node and events.
     */
    private inner class AccessibilityHelper(forView: View) : ExploreByTouchHelper(forView) {
        private val tempRect: Rect = Rect()

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            // Scroll actions are offered only where there is room to move: backward above 0 and
            // forward below max.
            if (this@NearSeekBar.isEnabled) {
                val progress = this@NearSeekBar.getProgress()
                if (progress > 0) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD)
                }
                if (progress < this@NearSeekBar.max) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD)
                }
            }
        }

        /**
         * Any point inside the view's bounds maps to the single item, and points outside go to the
         * host.
         */
        override fun getVirtualViewAt(x: Float, y: Float): Int {
            return if (x.toDouble() >= 0.0 && x <= this@NearSeekBar.width.toFloat() && y.toDouble() >= 0.0 && y <= this@NearSeekBar.height.toFloat()) {
                0
            } else {
                ExploreByTouchHelper.HOST_ID
            }
        }

        override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) {
            for (i in 0..0) {
                virtualViewIds.add(Integer.valueOf(i))
            }
        }

        override fun onPopulateEventForVirtualView(virtualViewId: Int, event: AccessibilityEvent) {
            val friendlyName = this.javaClass.simpleName
            event.text.add(friendlyName)
            // Events report maxProgress as the item count and progress as the current index, which
            // is how the position reaches accessibility services.
            event.itemCount = this@NearSeekBar.maxProgress
            event.currentItemIndex = this@NearSeekBar.progress
            if (event.text.isEmpty() && event.contentDescription == null) {
                event.contentDescription = friendlyName
            }
        }

        override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
            super.onPopulateAccessibilityEvent(host, event)
        }

        override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
            // The content description is the bare progress number, and the bounds cover the whole
            // view.
            node.contentDescription = "" + this@NearSeekBar.progress
            node.className = NearSeekBar::class.java!!.getName()
            tempRect.left = 0
            tempRect.top = 0
            tempRect.right = this@NearSeekBar.width
            tempRect.bottom = this@NearSeekBar.height
            node.setBoundsInParent(tempRect)
        }

        /**
         * Every action only sends TYPE_VIEW_SELECTED and returns false, so the scroll actions
         * offered above leave progress unchanged.
         */
        override fun onPerformActionForVirtualView(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
            sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_SELECTED)
            return false
        }
    }

    /**
     * Announces the current progress as text on API 16 and later. outerBar is lateinit and must be
     * assigned before the runnable runs.
     */
    private class AnnounceRunnable : Runnable {
        lateinit var outerBar: NearSeekBar

        override fun run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                outerBar.announceForAccessibility("" + outerBar.progress)
            }
        }
    }
}
