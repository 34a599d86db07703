/*
 * Extends the AppCompat spinner with a pending-click flag: performClick sets it before the normal
 * click handling, and it is cleared only when the window regains focus. A StateChangedListener can
 * be stored, but the interface declares no callbacks.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

open class NearSpinner : AppCompatSpinner {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var clickPending = false
    private var listener: StateChangedListener? = null

    override fun performClick(): Boolean {
        clickPending = true
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // Losing focus leaves the flag set; it is cleared only when focus returns while a click is
        // still pending.
        if (clickPending && hasWindowFocus) {
            clickPending = false
        }
    }

    fun setStateChangedListener(listener: StateChangedListener) {
        this.listener = listener
    }

    interface StateChangedListener
}
