package com.heytap.nearx.uikit.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.SwitchLoadingStrategy
import com.heytap.nearx.uikit.internal.widget.LoadingFrameState
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import com.heytap.nearx.uikit.utils.DrawableUtils

open class NearLoadingSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NearSwitch(context, attrs, defStyleAttr) {
    internal var loading = false

    internal var loadingStateListener: OnLoadingStateChangedListener? = null

    internal val loadingDelegate: SwitchLoadingStrategy =
        ViewFactory.createFactoryA<Any>() as SwitchLoadingStrategy
    internal val loadingParams: LoadingFrameState = LoadingFrameState()

    /**
     * Attributes fall back to the delegate's theme style when the layout and defStyleAttr give
     * none.
     */
    init {
        val array: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearLoadingSwitch,
            defStyleAttr,
            loadingDelegate.getThemeStyle()
        )
        loadingParams.drawable = DrawableUtils.getDrawable(
            context,
            array,
            R.styleable.NearLoadingSwitch_nxLoadingDrawable
        )
        // The array must be recycled only after the drawable has been read from it.
        array.recycle()
        // Animators are created last, once the loading drawable is in place.
        loadingDelegate.createAnimators(this)
    }

    /**
     * Returns the listener to listen to the loading state changed of the switch.
     */
    /**
     * Set the [OnLoadingStateChangedListener] to a LoadingSwitch.
     */
    var onLoadingStateChangedListener: OnLoadingStateChangedListener?
        get() = loadingStateListener
        set(listener) {
            loadingStateListener = listener
        }

    /**
     * Returns the scale of the loading.
     */
    /**
     * Set the scale of the loading.
     */
    private var mLoadingScale: Float
        get() = loadingParams.scale
        /**
         * Each loading setter writes into loadingParams and invalidates, so onDraw repaints with
         * the new value.
         */
        private set(value) {
            loadingParams.scale = value
            invalidate()
        }

    /**
     * Returns the alpha of the loading.
     */
    /**
     * Set the alpha of the loading.
     */
    private var mLoadingAlpha: Float
        get() = loadingParams.alpha
        private set(value) {
            loadingParams.alpha = value
            invalidate()
        }

    /**
     * Returns the rotation of the loading.
     */
    /**
     * Set the rotation of the loading.
     */
    private var mLoadingRotation: Float
        get() = loadingParams.rotation
        private set(value) {
            loadingParams.rotation = value
            invalidate()
        }

    fun getLoadingScale(): Float = mLoadingScale

    fun setLoadingScale(value: Float) {
        mLoadingScale = value
    }

    fun setLoadingAlpha(value: Float) {
        mLoadingAlpha = value
    }

    fun getLoadingAlpha(): Float = mLoadingAlpha

    fun setLoadingRotation(value: Float) {
        mLoadingRotation = value
    }

    fun getLoadingRotation(): Float = mLoadingRotation

    /**
     * A click (touch, key or accessibility) starts loading instead of toggling, so the checked
     * state is not toggled here.
     */
    override fun toggle() {
        startLoading()
    }

    /**
     * Hover events pass to the superclass; a pointer that only hovers starts no loading.
     */
    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        return super.dispatchHoverEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Loading is drawn after the switch itself, so it paints over the circle area.
        loadingDelegate.drawLoading(canvas, loadingParams, getCircleRect())
    }

    fun startLoading() {
        // Guards against restarting while loading is in progress and against a disabled switch;
        // the listener fires once per start.
        if (!loading && isEnabled) {
            loading = true
            loadingDelegate.startLoading(loadingParams)
            loadingStateListener?.onLoadingStart()
        }
    }

    /**
     * OnLoadingStateChangedListener is used to detect changes in loading state when the switch is
     * clicked, e.g. begin loading, end loading.
     */
    interface OnLoadingStateChangedListener {
        /**
         * Called when the loading started.
         */
        fun onLoadingStart()

        /**
         * Called when the loading ended.
         */
        fun onLoadingEnd()
    }
}
