/*
 * Base class for search view expand and collapse animators. Subclasses supply the search view and
 * run the animation. The four shared Runnables handle the work at each animation's start and end:
 * they show or hide the keyboard, clear the animating flag and report to the single animation
 * listener. The show start action tells state listeners 1 to 0, and the hide start action tells
 * them 0 to 1. The hide end action also clears the query text.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.heytap.nearx.uikit.widget.NearSearchView
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal abstract class SearchViewAnimator {
    /**
     * Cleared by both end actions.
     */
    internal val animating = AtomicBoolean(false)
    val state = AtomicInteger(0)
    val duration: Long = 150

    internal var animationListener: NearSearchView.OnAnimationListener? = null
    /**
     * Holds the caller's list directly. While it is null, notifyStateChange does nothing.
     */
    internal var stateChangeListeners: MutableList<NearSearchView.OnStateChangeListener>? = null

    abstract fun getSearchView(): InnerSearchView

    abstract fun <T : ViewGroup> initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int, parent: T)

    abstract fun setOnclickListener(l: View.OnClickListener)

    abstract fun startAnimation()
    abstract fun setExpanded(isExpanded: Boolean)
    abstract fun setAnimationDuration(duration: Int)
    abstract fun setIconColor(color: Int)
    abstract fun setTextSize(size: Int)
    abstract fun setMaxWidth(maxWidth: Int)
    abstract fun setTextColor(color: Int)
    abstract fun setHintResource(resId: Int)
    abstract fun setQueryText(query: CharSequence?)

    abstract fun addOnAnimationListener(listener: NearSearchView.OnAnimationListener)
    abstract fun addOnStateChangeListener(listener: NearSearchView.OnStateChangeListener)

    fun setOnAnimationListener(listener: NearSearchView.OnAnimationListener) {
        this.animationListener = listener
    }

    fun setStateChangeListeners(stateListeners: MutableList<NearSearchView.OnStateChangeListener>) {
        this.stateChangeListeners = stateListeners
    }

    fun getStateChangeListeners() : MutableList<NearSearchView.OnStateChangeListener>?{
        return stateChangeListeners
    }

    /**
     * Focus is cleared and window focus reported lost before the soft keyboard is asked to hide.
     */
    protected fun hideKeyboard() {
        getSearchView().clearFocus()
        getSearchView().onWindowFocusChanged(false)
        setKeyboardVisible(getSearchView().getSearchAutoComplete(), false)
    }

    protected fun showKeyboard() {
        val searchAutoComplete = getSearchView().getSearchAutoComplete()
        searchAutoComplete.isFocusable = true
        searchAutoComplete.isFocusableInTouchMode = true
        searchAutoComplete.requestFocus()
        setKeyboardVisible(getSearchView().getSearchAutoComplete(), true)
    }

    private fun setKeyboardVisible(view: View, visible: Boolean) {
        // Returns silently if the input method service is unavailable. Hiding only happens while
        // the input method is active.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return

        if (visible) {
            imm.showSoftInput(view, 0)
        } else if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }

    /**
     * Runs the keyboard change before the listener callbacks, so listeners see the new focus
     * state.
     */
    internal val showStartAction = Runnable {
        showKeyboard()
        animationListener?.onAnimationStart(0)
        notifyStateChange(this, 1, 0)
    }

    internal val showEndAction = Runnable {
        showKeyboard()
        animating.set(false)
        animationListener?.onAnimationEnd(1)
    }

    internal val hideStartAction = Runnable {
        hideKeyboard()
        animationListener?.onAnimationStart(1)
        notifyStateChange(this, 0, 1)
    }

    internal val hideEndAction = Runnable {
        hideKeyboard()
        animating.set(false)

        // Reset search text and strip focus after the animation is over
        getSearchView().setQuery("", false)
        animationListener?.onAnimationEnd(0)
    }

    companion object {
        /**
         * Calls listeners in list order with the given states.
         */
        fun notifyStateChange(animator: SearchViewAnimator, fromState: Int, toState: Int) {
            animator.getStateChangeListeners()?.forEach { listener ->
                listener.onStateChange(fromState, toState)
            }
        }
    }
}
