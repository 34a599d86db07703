package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.InnerSearchView
import com.heytap.nearx.uikit.internal.widget.SearchViewAnimator
import com.heytap.nearx.uikit.internal.widget.ViewFactory

/**
 * Search bar that expands from a hint and collapses through its cancel controls. It can swap
 * itself into a NearToolbar when the cancel control is clicked while style is 1.
 */
open class NearSearchView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object

    /**
     * This interface describes a listener to get notified by NearSearchView when a user clicks on
     * the default style search icon of the search view.
     */
    interface OnSearchViewClickListener {
        /**
         * Called when user clicks on the default style search icon of the search view.
         */
        fun onSearchViewClick()
    }

    /**
     * This interface describes a listener for state change.
     */
    interface OnStateChangeListener {
        /**
         * Receiver will be called when state change.
         *
         * @param oldState Old state.
         * @param newState New state.
         */
        fun onStateChange(oldState: Int, newState: Int)
    }

    /**
     * This interface describes a listener for click button to cancel.
     */
    interface OnCancelButtonClickListener {
        /**
         * Receiver will be called when a cancel button is clicked.
         *
         * @return `true` to consume the event.
         */
        fun onCancelButtonClick(): Boolean
    }

    /**
     * This interface describes a listener for animation start and end.
     */
    interface OnAnimationListener {
        /**
         * Receiver will be called when animation start.
         *
         * @param state Current state.
         */
        fun onAnimationStart(state: Int)

        /**
         * Receiver will be called when animation end.
         *
         * @param state New state.
         */
        fun onAnimationEnd(state: Int)
    }

    /**
     * Animator that drives this view.
     */
    private val controller: SearchViewAnimator = ViewFactory.createFactoryH()

    /**
     * Toolbar for this view.
     */
    private var toolbar: NearToolbar? = null

    /**
     * Toolbar children is cleared or not.
     */
    private var toolbarCleared = false

    /**
     * Current style.
     */
    private var style = 0

    /**
     * This callback will be invoked when any cancel button is clicked.
     */
    private var cancelListeners: MutableList<OnCancelButtonClickListener>? = null

    /**
     * Gravity of this view in its container.
     */
    private var gravity: Int = Gravity.TOP

    /**
     * Shared by all clickable parts registered in init. Clicking the hint expands the view, and
     * either cancel id runs the same cancel handling.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.animated_hint -> startExpand()
            R.id.animated_cancel, R.id.animated_cancel_button -> handleCancelClick()
        }
    }

    init {
        // The controller reads its own attributes first. The click listener is only attached after
        // this view's own attributes are applied.
        controller.initAttributes(context, attrs, defStyleAttr, this)
        val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.NearSearchView, defStyleAttr, 0)
        // Falls back to CENTER_VERTICAL when the layout gives no android:gravity.
        setGravity(a.getInt(R.styleable.NearSearchView_android_gravity, Gravity.CENTER_VERTICAL))
        a.recycle()
        controller.setOnclickListener(clickListener)
    }

    override fun setEnabled(toEnable: Boolean) {
        super.setEnabled(toEnable)
        controller.setExpanded(toEnable)
    }

    /**
     * @return SearchView.
     */
    fun getSearchView(): InnerSearchView {
        return controller.getSearchView()
    }

    /**
     * @param listener The callback that will run.
     * @param listener 当点击 SearchView 触发此回调。
     */
    fun setOnSearchViewClickListener(listener: OnSearchViewClickListener) {
        getSearchView().setOnSearchViewClickListener(listener)
    }

    /**
     * @return 当前NearSearchView的状态。
     */
    fun getState(): Int {
        return controller.state.get()
    }

    /**
     * 重置这个view的状态
     *
     * @return true: 重置成功 false：重置失败
     */
    fun postResetState(): Boolean {
        // The reset runs on a later UI pass, not immediately. The result is View.post's: false if
        // the runnable could not be queued.
        return this.post {
            controller.setTextSize(0)
        }
    }

    /**
     * Set the query text to be displayed in SearchView.
     */
    fun setQueryHint(hint: CharSequence?) {
        controller.setQueryText(hint)
    }

    /**
     *  Sets the SearcgView cancel textHint text color.
     *
     * @param color The hint text color.
     *
     */
    fun setTextHintColor(color: Int) {
        controller.setIconColor(color)
    }

    /**
     * Sets the SearchViewEdit hint text color.
     *
     * @param color The hint text color.
     */
    fun setEditHintColor(color: Int) {
        controller.setMaxWidth(color)
    }

    /**
     *  Sets the SearchView cancel text color.
     */
    fun setCancelButtonColor(color: Int) {
        controller.setAnimationDuration(color)
    }

    /**
     * Set style.
     *
     * @param style 样式
     */
    private fun setStyle(style: Int) {
        this.style = style
        controller.setHintResource(style)
    }

    /**
     * Register a callback to NearSearchView animation.
     */
    fun setOnAnimationListener(listener: NearSearchView.OnAnimationListener) {
        controller.addOnAnimationListener(listener)
    }

    /**
     * Register a callback to be invoked when state changed.
     */
    fun addOnStateChangeListener(listener: OnStateChangeListener) {
        controller.addOnStateChangeListener(listener)
    }

    /**
     * Register a callback to be invoked when any cancel button is clicked.
     */
    fun addOnCancelButtonClickListener(listener: OnCancelButtonClickListener) {
        // The list is created on first registration. Duplicates are kept, and listeners run in the
        // order they were added.
        if (cancelListeners != null) {
            cancelListeners!!.add(listener)
        } else {
            val list = mutableListOf<OnCancelButtonClickListener>()
            cancelListeners = list
            list.add(listener)
        }
    }

    /**
     * Start to expand this view.
     */
    private fun startExpand() {
        controller.setTextColor(1)
    }

    /**
     * Called when click any cancel button.
     */
    fun handleCancelClick() {
        // Cancel handling. Registered listeners get the first chance, and the built-in behavior
        // only runs when none of them consumed the click.
        var handle = false
        cancelListeners?.run {
            forEach {
                // Non-short-circuit or, so every listener is called even after an earlier one
                // returned true.
                handle = handle or it.onCancelButtonClick()
            }
        }
        if (!handle) {
            if (style == 1) {
                // The toolbar swap happens at most once per instance. Later cancels skip straight
                // to hiding and animating.
                if (!toolbarCleared) {
                    toolbarCleared = true
                    val count = toolbar?.childCount ?: 0
                    for (i in 0 until count) {
                        // isInstance also matches subclasses, so the first child of this view's
                        // runtime class is removed.
                        if (this@NearSearchView::class.java
                                .isInstance(toolbar?.getChildAt(i))
                        ) {
                            toolbar?.removeViewAt(i)
                            // Stop after one removal so the loop never reads indices shifted by
                            // the removal.
                            break
                        }
                    }
                    val lp = NearToolbar.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT)
                    lp.gravity = gravity
                    toolbar?.addSearchView(this@NearSearchView, lp)
                }
                if (style == 1) {
                    this@NearSearchView.visibility = View.GONE
                    postResetState()
                }

                // Toolbar children are shown again only after the controller's animation duration
                // has elapsed.
                postDelayed(
                        { showToolbarChildren() },
                        controller.duration.toLong()
                )
                controller.startAnimation()
            } else {
                controller.setTextColor(0)
            }
        }
    }

    /**
     * Show toolbar children.
     *
     */
    private fun showToolbarChildren() {
        setToolBarChildVisibility(View.VISIBLE)
    }

    /**
     * @param visibility Visibility applied to every toolbar child except this view.
     */
    private fun setToolBarChildVisibility(visibility: Int) {
        // With no toolbar the count is 0 and nothing changes. This view keeps its own visibility.
        val count = toolbar?.childCount ?: 0
        for (i in 0 until count) {
            if (toolbar?.getChildAt(i) != this) {
                toolbar?.getChildAt(i)?.visibility = visibility
            }
        }
    }
}
