/*
 * A SwitchPreference that shows a switch widget and a summary that can hold links. Binding first
 * sets up the summary's touch handling and links. It then syncs the switch with its listener
 * detached, styles it if it is a NearSwitch, and reattaches the listener. The delegate and base
 * class bind next, an info icon may be appended to the title, and Checkable widgets get a row
 * click handler. Toggles from the switch go through callChangeListener, so a listener can veto
 * them.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.CenteredImageSpan
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceDelegate
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.utils.ThemeUtil
import com.heytap.nearx.uikit.widget.NearSwitch

/**
 * @ClassName: NearSwitchPreference
 * @Description: A preference widget contains title, summary and switch.
 */
open class NearSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = R.attr.NearSwitchPreferenceStyle
) : SwitchPreference(context, attrs, defStyleAttr) {
    private val delegate: PreferenceDelegate =
        ViewFactory.createFactoryE() as PreferenceDelegate

    private var checkedStateListener: NearSwitchCheckedStateListener? = null
    /**
     * This holds the last bound NearSwitch and is set only when the widget is one.
     */
    private var switchView: NearSwitch? = null
    /**
     * This value is passed to setTactileFeedbackEnabled on every bind.
     */
    private var hapticFeedback = false
    private var checkedColor: Int
    private var selectorDrawable: Int
    private val checkedListener = NearSwitchCheckedListener()

    init {
        delegate.initAttributes(context, attrs, defStyleAttr, 0)

        // The theme's primary color is read once here and applied to the switch bar at each bind.
        checkedColor = ThemeUtil.getThemeColor(context, R.attr.NXcolorPrimaryColor)
        selectorDrawable = R.drawable.nx_group_list_selector_item
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val summaryView = holder.findViewById(android.R.id.summary) as? TextView
        summaryView?.apply {
            // On down and move the parent is asked not to intercept, so a scrolling parent does
            // not take gestures that start on the summary. On up, interception is allowed again.
            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    // Returning false leaves the event to the TextView and LinkMovementMethod.
                    return false
                }
            })
        }
        summaryView?.apply {
            movementMethod = LinkMovementMethod.getInstance()
        }

        val widgetView: View? = holder.findViewById(R.id.switchWidget)
        if (widgetView is Checkable) {
            if (widgetView is CompoundButton) {
                // The listener is detached before isChecked is set, so syncing a recycled widget
                // does not fire checkedListener.
                widgetView.setOnCheckedChangeListener(null)
            }
            widgetView.isChecked = isChecked
            if (widgetView is CompoundButton) {
                if (widgetView is NearSwitch) {
                    switchView = widgetView
                    switchView?.forceLayout = true
                    switchView?.setTactileFeedbackEnabled(hapticFeedback)
                    switchView?.setBarCheckedColor(checkedColor)
                }
                // Only a CompoundButton gets the listener. A Checkable that is not a
                // CompoundButton is synced but does not report toggles.
                widgetView.setOnCheckedChangeListener(checkedListener)
            }
        }
        delegate.bindPreference(this, holder)
        super.onBindViewHolder(holder)
        if (delegate.showInfoIcon) {
            val titleView = holder.findViewById(android.R.id.title)
            if (titleView != null && titleView is TextView) {
                // Two spaces are added and the icon covers only the last one. For example, "Sync"
                // becomes "Sync  " with length 6, and the span covers index 5 to 6. If the
                // drawable is null, the title keeps the plain spaces.
                val title = titleView.text.toString() + ' ' + ' '
                val span = SpannableString(title)
                val drawable = DrawableUtils.getDrawable(context, R.drawable.nx_ic_info)
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    val imageSpan = CenteredImageSpan(drawable)
                    span.setSpan(
                        imageSpan, title.length - 1, title.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                titleView.text = span
            }
        }

        if (widgetView is Checkable) {
            // Only Checkable widgets get a row click handler. It runs the preference's own click,
            // which flips the value through callChangeListener, so the change can still be vetoed,
            // and then calls the preference and tree click listeners.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    performClick(v)
                }
            })
        }

    }

    private inner class NearSwitchCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

            // On a veto, the widget is set back to its previous state and the preference value is
            // left unchanged.
            if (!callChangeListener(isChecked)) {
                buttonView.isChecked = !isChecked
                val checkedListener = checkedStateListener
                return
            }
            // setChecked stores the accepted value on the preference.
            setChecked(isChecked)
            val checkedListener = checkedStateListener

        }
    }

    public interface NearSwitchCheckedStateListener

    /**
     * A later call replaces the stored listener.
     */
    fun setOnCheckedStateChangeListener(listener: NearSwitchCheckedStateListener) {
        checkedStateListener = listener
    }

}
