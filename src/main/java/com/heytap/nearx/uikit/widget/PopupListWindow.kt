/*
 * Shows a list of items in a popup window anchored to a view, sized to fit its content and placed
 * beside the anchor inside the window's visible frame. A call to show picks an adapter and reads
 * the anchor's screen bounds and the window's offsets, then runs updateWindowOffsets,
 * measureContent and computePosition in that order, each using fields the one before filled. The
 * window appears only if computePosition finds room both ways, and it scales in from a pivot
 * placed at the anchor. Any layout change of the decor view while showing starts an animated
 * dismiss, which ends by actually closing the window.
 */
package com.heytap.nearx.uikit.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.popupwindow.PopupItem
import com.heytap.nearx.uikit.internal.widget.popupwindow.PopupItemAdapter

class PopupListWindow(private val context: Context) : PopupWindow(context),
    View.OnLayoutChangeListener {

    private var items: List<PopupItem> = mutableListOf()

    var defaultAdapter: BaseAdapter? = null

    var customAdapter: BaseAdapter? = null

    /**
     * The adapter chosen by the last show call; measureContent reads it and throws if it is still
     * null.
     */
    var activeAdapter: BaseAdapter? = null

    private var onItemClickListener: AdapterView.OnItemClickListener? = null

    val decorView: View

    private val showDuration: Int

    private val hideDuration: Int

    private val scaleInterpolator: Interpolator

    private val alphaInterpolator: Interpolator

    private val minWidth: Int

    /**
     * Set by computePosition; show displays the popup only when this and hasHorizontalRoom are
     * both true.
     */
    var hasVerticalRoom = false

    var hasHorizontalRoom = false

    /**
     * Top-left of the popup in window coordinates, passed to showAtLocation.
     */
    val popupLocation = Point()

    private var pivotX: Float = 0.toFloat()

    private var pivotY: Float = 0.toFloat()

    var visibleFrame = Rect()

    /**
     * Scratch array, reused by show and updateWindowOffsets for screen and in-window locations.
     */
    val windowLocation = IntArray(2)

    // Offset between the root view's position on screen and inside its window.
    private val rootOffset = IntArray(2)

    /**
     * Anchor bounds in screen coordinates: the global visible rect shifted by the root view's
     * screen location.
     */
    var anchorBounds = Rect()

    val contentContainer: ViewGroup

    /**
     * List inside the inflated layout; its horizontal padding is added to the popup width.
     */
    var listView: ListView?

    private val measureList: ListView

    // Index 3 holds the gap below the anchor; indices 0 and 2 shift the popup horizontally, 1 is the gap above.
    private val popupMargins = IntArray(4)

    /**
     * Padding of the background drawable, added around the measured rows in both directions.
     */
    private var backgroundPadding: Rect

    private val animationListener = object : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {

        }

        // Runs when the dismiss animation finishes, so the window closes only after the fade-out.
        override fun onAnimationEnd(animation: Animation) {
            dismissImmediately()
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

    /**
     * Visible frame width minus the background's horizontal padding; the largest width a row may
     * be measured at.
     */
    private val availableWidth: Int
        get() = visibleFrame.right - visibleFrame.left - backgroundPadding.left - backgroundPadding.right

    init {
        // Needs an Activity so it can read its window's decor view; getActivity throws otherwise.
        val activity = getActivity(context)
        val window = activity.window
        this.decorView = window.decorView
        showDuration =
                context.resources.getInteger(R.integer.NXtheme1_animation_time_move_veryfast)
        hideDuration =
                context.resources.getInteger(R.integer.NXtheme1_animation_time_move_veryfast)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scaleInterpolator =
                    AnimationUtils.loadInterpolator(context, R.anim.nx_curve_opacity_inout)
        } else {
            scaleInterpolator = LinearInterpolator()
        }
        alphaInterpolator = scaleInterpolator
        minWidth =
                context.resources.getDimensionPixelSize(R.dimen.nx_popup_list_window_min_width)

        measureList = ListView(context)
        measureList.divider = null
        measureList.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )

        backgroundPadding = Rect()
        val layout = LayoutInflater.from(context)
                .inflate(R.layout.nx_popup_list_window_layout, null) as FrameLayout
        listView = layout.findViewById(R.id.popup_list_view)
        val background = context.resources
                .getDrawable(R.drawable.nx_popup_list_window_bg)
        backgroundPadding = Rect()
        background.getPadding(backgroundPadding)
        layout.background = background
        contentContainer = layout
        // The drawable sits on the layout instead, so its padding is known; the window background
        // stays transparent.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Lets the window go past the screen edges, since computePosition places it itself.
        isClippingEnabled = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clears the platform transitions so only the view animations of this class play.
            enterTransition = null
            exitTransition = null
        }
    }

    /**
     * A null list is ignored; the new adapter reaches the list only on the next show call.
     */
    fun setItems(items: List<PopupItem>?) {
        if (items != null) {
            this.items = items
            this.defaultAdapter = PopupItemAdapter(context, this.items)
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; a non-wrapper, non-Activity
     * context throws.
     */
    private fun getActivity(context: Context): Activity {
        var context = context
        while (context !is Activity) {
            if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                throw IllegalArgumentException("The parameter type should be Activity")
            }
        }
        return context
    }

    fun show(view: View?) {
        if (view != null && (defaultAdapter != null || customAdapter != null) && !isShowing) {
            // Removing first keeps the listener from being registered twice across repeated show
            // calls.
            decorView.removeOnLayoutChangeListener(this)
            decorView.addOnLayoutChangeListener(this)
            // A custom adapter wins over the default one.
            val adapter = customAdapter ?: defaultAdapter
            if (adapter != null) {
                activeAdapter = adapter
            }
            listView?.adapter = activeAdapter
            val listener = onItemClickListener
            if (listener != null) {
                listView?.onItemClickListener = listener
            }
            decorView.getWindowVisibleDisplayFrame(visibleFrame)
            view.getGlobalVisibleRect(anchorBounds)
            decorView.rootView.getLocationOnScreen(windowLocation)
            anchorBounds.offset(windowLocation[0], windowLocation[1])
            // These three steps must run in this order: the later ones read the offsets, size and
            // position set by the earlier.
            updateWindowOffsets()
            measureContent()
            computePosition()
            if (hasVerticalRoom && hasHorizontalRoom) {
                // Content is set again on each show because dismissImmediately clears it.
                contentView = contentContainer
                computeArrowPivot()
                startShowAnimation()
                showAtLocation(decorView, Gravity.NO_GRAVITY, popupLocation.x, popupLocation.y)
            }
        }
    }

    fun updateWindowOffsets() {
        // Screen location minus in-window location gives the offset used to turn screen
        // coordinates into the window coordinates showAtLocation expects.
        decorView.rootView.getLocationOnScreen(windowLocation)
        val screenX = windowLocation[0]
        val screenY = windowLocation[1]
        decorView.rootView.getLocationInWindow(windowLocation)
        val windowX = windowLocation[0]
        val windowY = windowLocation[1]
        rootOffset[0] = screenX - windowX
        rootOffset[1] = screenY - windowY
    }

    fun measureContent() {
        // Each row is measured with the real adapter; a converted view is reused only while
        // consecutive rows share a view type, like a ListView recycler.
        val adapter = activeAdapter!!
        val wSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST)
        var hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var maxWidth = 0
        var viewType = 0
        var itemView: View? = null
        var windowHeight = 0
        val count = adapter.count
        for (i in 0 until count) {
            val positionType = adapter.getItemViewType(i)
            if (positionType != viewType) {
                viewType = positionType
                itemView = null
            }
            itemView = adapter.getView(i, itemView, measureList)
            // The cast throws unless the adapter's views carry AbsListView.LayoutParams.
            val params = itemView!!.layoutParams as AbsListView.LayoutParams
            if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                hSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
            }
            itemView.measure(wSpec, hSpec)
            val itemWidth = itemView.measuredWidth
            val itemHeight = itemView.measuredHeight
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth
            }
            windowHeight += itemHeight
        }
        // Example: rows 120 and 180 wide with minWidth 200 give 200, plus padding 10 and 10 gives
        // 220, plus list padding 4 and 4 sets a width of 228.
        val windowWidth = Math.max(maxWidth, minWidth) + backgroundPadding.left + backgroundPadding.right
        setWidth(windowWidth + listView!!.paddingLeft + listView!!.paddingRight)
        setHeight(windowHeight + backgroundPadding.top + backgroundPadding.bottom)
    }

    /**
     * Runs after measureContent; width and height here are the sizes it set.
     */
    fun computePosition() {
        hasHorizontalRoom = true
        hasVerticalRoom = true
        if (visibleFrame.right - visibleFrame.left < width) {
            hasHorizontalRoom = false
            return
        }
        // Centers the popup on the anchor; example: center 500, width 200, zero margins gives 400,
        // and a frame of 0 to 540 clamps it to 340 so it stays inside.
        val popupLeft = anchorBounds.centerX() - width / 2 +
                (this.popupMargins[2]
                        - this.popupMargins[0])
        val x = Math.max(visibleFrame.left,
                Math.min(popupLeft, visibleFrame.right - width)) - rootOffset[0]
        val topSpace = anchorBounds.top - this.popupMargins[1] - visibleFrame.top
        val bottomSpace = visibleFrame.bottom - anchorBounds.bottom - this.popupMargins[3]
        // With no space on either side of the anchor there is nowhere to show.
        if (bottomSpace <= 0 && topSpace <= 0) {
            hasVerticalRoom = false
            return
        }
        var y: Int
        // Below the anchor is preferred, then above; if neither fits, the larger side is used and
        // the height shrinks to that space.
        if (bottomSpace >= height) {
            y = anchorBounds.bottom + this.popupMargins[3]
        } else if (topSpace >= height) {
            y = anchorBounds.top - this.popupMargins[1] - height
        } else {
            if (topSpace > bottomSpace) {
                // Shrunk to topSpace starting at the frame top, the popup ends exactly one gap
                // above the anchor.
                y = visibleFrame.top
                setHeight(topSpace)
            } else {
                y = anchorBounds.bottom + this.popupMargins[3]
                setHeight(bottomSpace)
            }
        }
        y -= rootOffset[1]
        popupLocation.set(x, y)
    }

    fun computeArrowPivot() {
        // Pivot is where the anchor's center falls across the popup, as a fraction clamped to
        // 0..1; example: center 500, x 340, width 200 gives 0.8.
        val pivotX = anchorBounds.centerX() - rootOffset[0] - popupLocation.x
        this.pivotX = if (pivotX >= width) 1f else if (pivotX <= 0) 0f else pivotX.toFloat() / width
        // A popup at or below the anchor top grows from its top edge (0), one above it from its
        // bottom edge (1).
        this.pivotY = if (popupLocation.y >= (anchorBounds.top - rootOffset[1])) 0f else 1f
    }

    fun startShowAnimation() {
        val scale = ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, this.pivotX,
                Animation.RELATIVE_TO_SELF, this.pivotY)
        val alpha = AlphaAnimation(0f, 1f)
        scale.duration = showDuration.toLong()
        scale.interpolator = scaleInterpolator
        alpha.duration = hideDuration.toLong()
        alpha.interpolator = alphaInterpolator
        // False lets the scale and fade each keep their own interpolator.
        val anim = AnimationSet(false)
        anim.addAnimation(scale)
        anim.addAnimation(alpha)
        contentContainer.startAnimation(anim)
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                                oldTop: Int, oldRight: Int, oldBottom: Int) {
        val newLayout = Rect(left, top, right, bottom)
        val oldLayout = Rect(oldLeft, oldTop, oldRight, oldBottom)
        // A moved or resized decor view makes the computed position stale, so the popup closes.
        if (isShowing && newLayout != oldLayout) {
            dismiss()
        }
    }

    private fun dismissImmediately() {
        // Closes the window at once; the content view is cleared and set again on the next show.
        super.dismiss()
        contentView = null
    }

    override fun dismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Mirrors the show animation, shrinking toward the same pivot while fading out; the
            // listener closes the window at the end.
            val scale = ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, this.pivotX, Animation.RELATIVE_TO_SELF, this.pivotY)
            val alpha = AlphaAnimation(1f, 0f)

            scale.duration = showDuration.toLong()
            scale.interpolator = scaleInterpolator
            alpha.duration = hideDuration.toLong()
            alpha.interpolator = alphaInterpolator

            val animSet = AnimationSet(false)
            animSet.addAnimation(scale)
            animSet.addAnimation(alpha)
            animSet.setAnimationListener(animationListener)
            contentContainer.startAnimation(animSet)
        } else {
            dismissImmediately()
        }
    }

    fun setOnItemClickListener(l: AdapterView.OnItemClickListener) {
        onItemClickListener = l
    }

    fun enableTouchInteraction() {
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true
        // Applies the changed flags to a window that is already showing.
        update()
    }

    fun setBottomMargin(bottomMargin: Int) {
        // Clears the other margins, so only the gap below the anchor stays in effect.
        this.popupMargins[0] = 0
        this.popupMargins[1] = 0
        this.popupMargins[2] = 0
        this.popupMargins[3] = bottomMargin
    }
}
