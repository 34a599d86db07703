/*
 * Shows a row of page dots with a rounded trace rectangle drawn over the dot at the current
 * position, able to slide between dots through a short animation. setDotsCount inflates one dot
 * per page into an inner horizontal LinearLayout and sizes the view to count times stride;
 * setCurrentPosition moves the trace straight to a dot by recomputing its edges. The trace is
 * painted after the children, so it covers them. The slide animator, the weak-referencing handler
 * and the dot click listener share the flags pendingAnimation, stretching, movingRight and
 * settled.
 */
package com.heytap.nearx.uikit.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.PageIndicatorDotStyle
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import java.lang.ref.WeakReference

open class NearPageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A marker with no methods; registering one only lets dot clicks change the slide flags.
     */
    interface OnDotClickListener

    private val drawDelegate: PageIndicatorDotStyle = ViewFactory.createFactoryO()

    /**
     * Side of each square dot, height of the whole view, and the width the trace collapses back to
     * after a slide.
     */
    private var dotSize: Int = 0

    /**
     * Applied as a margin on both sides of each dot, so neighbours sit two spacings apart.
     */
    private var dotSpacing: Int = 0

    private var dotColor: Int = 0

    private var dotStrokeWidth = 0

    /**
     * Defaults to half the dot size, which makes dots and trace circular.
     */
    private var dotCornerRadius: Int = 0

    private var traceDotColor: Int = 0

    private var dotClickable: Boolean = true

    /**
     * Fixed at construction: true gives dots a coloured stroke, false a solid fill (see styleDot).
     */
    private val dotMode = drawDelegate.isTintable()

    private val dotContainer: LinearLayout

    private var dotsCount = 0

    private var currentIndex = 0

    private var lastPosition = 0

    /**
     * Distance between left edges of adjacent dots: a 6 px dot with 4 px spacing gives 6 + 2 * 4 =
     * 14.
     */
    private var dotStride = 0

    /**
     * Target edges for currentIndex; the animator moves the drawn rect toward them.
     */
    private var indicatorLeft = 0f

    private var indicatorRight = 0f

    /**
     * When not stretching, picks which single edge a slide moves: right if true, otherwise left.
     */
    private var movingRight = false

    private var settled = false

    private var clickBlocked = false

    /**
     * Set when a slide is requested and cleared once the animator starts; while set, update frames
     * and the end callback leave the rect alone.
     */
    private var pendingAnimation = false

    private var stretching = false

    /**
     * dotsCount times dotStride; used for measuring and for mirroring positions in RTL.
     */
    private var contentWidth = 0

    private var dotClickListener: OnDotClickListener? = null

    private val dotViews: MutableList<ImageView> = ArrayList()

    private val tracePaint: Paint

    private val indicatorRect: RectF

    private val slideAnimator: ValueAnimator

    private var animStartLeft: Float = 0f

    private var animStartRight: Float = 0f

    /**
     * Bound to the creating thread's looper and holds the view only weakly, so queued messages do
     * not keep it alive.
     */
    private val messageHandler = IndicatorHandler(this)

    private class IndicatorHandler internal constructor(owner: NearPageIndicator) :
        Handler() {
        private val owner: WeakReference<NearPageIndicator>

        init {
            this.owner = WeakReference(owner)
        }

        // Only the one code matched below does anything: it starts a slide if the indicator has
        // not been collected.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0x0011 -> {
                    val pageIndicator = owner.get()
                    if (pageIndicator!= null) {
                        startSlideAnimation(pageIndicator = pageIndicator)
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    private inner class DotClickListener internal constructor(private val dotIndex: Int) :
        OnClickListener {
        override fun onClick(v: View) {
            // Ignored while clickBlocked is set or no listener is registered; otherwise the next
            // slide moves both edges together.
            if (dotClickListener != null && !clickBlocked) {
                settled = false
                stretching = true
            }
        }
    }

    /**
     * LTR example with dotSize 6, spacing 4, stride 14, index 2: right = 4 + 6 + 28 = 38, left =
     * 32, over the third dot. In RTL the offset is measured from contentWidth, so with three dots
     * (width 42) index 0 gives right 38, left 32.
     */
    private fun updateIndicatorBounds() {
        val x = currentIndex
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            indicatorRight = (contentWidth - (dotSpacing + x * dotStride)).toFloat()
            indicatorLeft = indicatorRight - dotSize
        } else {
            indicatorRight = (dotSpacing + dotSize + x * dotStride).toFloat()
            indicatorLeft = indicatorRight - dotSize
        }
        indicatorRect.left = indicatorLeft
        indicatorRect.right = indicatorRight
        invalidate()
    }

    /**
     * Super runs first so the trace covers the dot children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.drawRoundRect(
            indicatorRect,
            dotCornerRadius.toFloat(),
            dotCornerRadius.toFloat(),
            tracePaint
        )
        canvas.drawText(" ", 0f, 0f, Paint())
    }

    /**
     * The cast throws unless the dot's drawable is a GradientDrawable; both modes share the corner
     * radius.
     */
    private fun styleDot(isTint: Boolean, dotImg: ImageView, color: Int) {
        val drawable = dotImg.drawable as GradientDrawable
        if (isTint) {
            drawable.setStroke(dotStrokeWidth, color)
        } else {
            drawable.setColor(color)
        }
        drawable.cornerRadius = dotCornerRadius.toFloat()
    }

    /**
     * Forces an exact contentWidth by dotSize size, each clamped by resolveSize to the parent's
     * spec.
     */
    override fun onMeasure(x: Int, y: Int) {
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(View.resolveSize(contentWidth, x), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(View.resolveSize(dotSize, y), View.MeasureSpec.EXACTLY)
        )
    }

    /**
     * Removes the previous count of views from the end of both the container and dotViews, then
     * inflates x new ones; width and relayout are updated only for a positive count.
     */
    fun setDotsCount(x: Int) {
        val oldCount = dotsCount
        if (oldCount > 0) {
            var i = 0
            while (i < oldCount) {
                dotContainer.removeViewAt(dotContainer.childCount - 1)
                dotViews.removeAt(dotViews.size - 1)
                i++
            }
        }
        dotsCount = x
        if (x > 0) {
            contentWidth = dotStride * x
            requestLayout()
        }
        var i = 0
        while (i < x) {
            val isTint = dotMode
            val color = dotColor
            // Inflated without attaching; this local shadows the LinearLayout field, reached as
            // this.dotContainer below.
            val dotContainer = LayoutInflater.from(context).inflate(
                R.layout.nx_color_page_indicator_dot_layout,
                this,
                false
            )
            val dotItem = dotContainer.findViewById<ImageView>(R.id.nx_color_page_indicator_dot)
            drawDelegate.setDotImage(context, dotItem, dotColor, isTint)
            val anchorParams = dotItem.layoutParams as FrameLayout.LayoutParams
            anchorParams.height = dotSize
            anchorParams.width = anchorParams.height
            dotItem.layoutParams = anchorParams
            // Margins are set on the params object already assigned to the dot, so they apply at
            // the next layout.
            anchorParams.setMargins(dotSpacing, 0, dotSpacing, 0)
            styleDot(isTint, dotItem, color)
            if (dotClickable) {
                // The listener goes on the inflated wrapper, not the image.
                dotContainer.setOnClickListener(DotClickListener(i))
            }
            dotViews.add(dotContainer.findViewById(R.id.nx_color_page_indicator_dot))
            this.dotContainer.addView(dotContainer)
            i++
        }
    }

    /**
     * Jumps without animation: both indices take the position and the trace moves at once.
     */
    fun setCurrentPosition(position: Int) {
        currentIndex = position
        lastPosition = position
        updateIndicatorBounds()
    }

    fun setTraceDotColor(color: Int) {
        traceDotColor = color
        tracePaint.color = traceDotColor
    }

    /**
     * Stored in dotColor too, so dots made later by setDotsCount get this colour.
     */
    fun setPageIndicatorDotsColor(color: Int) {
        dotColor = color
        if (!dotViews.isEmpty()) {
            for (iv in dotViews) {
                val isTint = dotMode
                styleDot(isTint, iv, color)
            }
        }
    }

    fun setOnDotClickListener(listener: OnDotClickListener) {
        dotClickListener = listener
    }

    companion object PageIndicatorCompanion {
        /**
         * Ending a running slide first fires its end callback with pendingAnimation already true,
         * so the rect is not collapsed but currentIndex still syncs to lastPosition; start then
         * clears the flag.
         */
        internal fun startSlideAnimation(pageIndicator: NearPageIndicator){
            if (pageIndicator.slideAnimator != null) {
                if (!pageIndicator.pendingAnimation) {
                    pageIndicator.pendingAnimation = true
                }
                if (pageIndicator.slideAnimator?.isRunning() == true) {
                    pageIndicator.slideAnimator.end()
                }
                pageIndicator.slideAnimator.start()
            }
        }
    }

    /**
     * Resource defaults load first and XML attributes override them; the corner radius default is
     * recomputed from the possibly overridden dotSize.
     */
    init {
        dotSize = context.resources.getDimensionPixelSize(R.dimen.nx_page_indicator_dot_size)
        dotSpacing = context.resources.getDimensionPixelSize(R.dimen.nx_page_indicator_dot_spacing)
        dotColor = drawDelegate.getFallbackColor()
        traceDotColor = drawDelegate.getTintColor(context)
        dotStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.nx_page_indicator_dot_stroke_width)
        dotCornerRadius = dotSize / 2
        dotClickable = true
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.NearPageIndicator
            )
            traceDotColor = attributes.getColor(
                R.styleable.NearPageIndicator_nxTraceDotColor,
                traceDotColor
            )
            dotColor = attributes.getColor(R.styleable.NearPageIndicator_nxDotColor, dotColor)
            dotSize = attributes.getDimension(
                R.styleable.NearPageIndicator_nxDotSize,
                dotSize.toFloat()
            ).toInt()
            dotSpacing = attributes.getDimension(
                R.styleable.NearPageIndicator_nxDotSpacing,
                dotSpacing.toFloat()
            ).toInt()
            dotCornerRadius = attributes.getDimension(
                R.styleable.NearPageIndicator_nxDotCornerRadius,
                (dotSize / 2).toFloat()
            ).toInt()
            dotClickable = attributes.getBoolean(
                R.styleable.NearPageIndicator_nxDotClickable,
                dotClickable
            )
            dotStrokeWidth = attributes.getDimension(
                R.styleable.NearPageIndicator_nxDotStrokeWidth,
                dotStrokeWidth.toFloat()
            ).toInt()
            attributes.recycle()
        }
        indicatorRect = RectF()
        indicatorRect.top = 0f
        indicatorRect.bottom = dotSize.toFloat()
        slideAnimator = ValueAnimator.ofFloat(0f, 1f)
        slideAnimator.duration = 240
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This easing curve applies only on Lollipop and above; older versions keep the
            // default interpolator.
            slideAnimator.interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
        }
        // Each frame interpolates from the start edges toward the target: start left 32, target 4,
        // value 0.5 gives 32 - 0.5 * 28 = 18. Left is capped at right minus dotSize, and a right
        // below left plus dotSize is replaced by start left plus dotSize.
        slideAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            if (!pendingAnimation) {
                val targetStart = animStartLeft - indicatorLeft
                val targetEnd = animStartRight - indicatorRight
                var newLeft = animStartLeft - animatedValue * targetStart
                if (newLeft > indicatorRect.right - dotSize) {
                    newLeft = indicatorRect.right - dotSize
                }
                var newRight = animStartRight - animatedValue * targetEnd
                if (newRight < indicatorRect.left + dotSize) {
                    newRight = animStartLeft + dotSize
                }
                if (!stretching) {
                    if (movingRight) {
                        indicatorRect.right = newRight
                    } else {
                        indicatorRect.left = newLeft
                    }
                } else {
                    indicatorRect.left = newLeft
                    indicatorRect.right = newRight
                }
                invalidate()
            }
        }
        slideAnimator.addListener(object : AnimatorListenerAdapter() {
            // Unless another slide was queued, the rect shrinks to dotSize from its left edge and
            // stretching clears; clicks unblock either way.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!pendingAnimation) {
                    indicatorRect.right = indicatorRect.left + dotSize
                    stretching = false
                    settled = true
                    invalidate()
                }
                clickBlocked = false
                currentIndex = lastPosition
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                pendingAnimation = false
                // The captured edges become the interpolation start for every frame.
                animStartLeft = indicatorRect.left
                animStartRight = indicatorRect.right
            }
        })
        tracePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        tracePaint.style = Paint.Style.FILL
        tracePaint.color = traceDotColor
        // Computed after attributes are read, so it uses the final size and spacing.
        dotStride = dotSize + dotSpacing * 2
        dotContainer = LinearLayout(context)
        val indicatorParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        dotContainer.layoutParams = indicatorParams
        dotContainer.orientation = LinearLayout.HORIZONTAL
        addView(dotContainer)
        // Bounds need the resolved layout direction and contentWidth, so they are computed once
        // after the first layout, then the listener removes itself.
        viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateIndicatorBounds()
            }
        })
    }
}
