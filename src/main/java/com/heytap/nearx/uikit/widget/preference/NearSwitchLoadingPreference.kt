/*
 * A SwitchPreference whose switch is a NearLoadingSwitch that can show a loading state. Each bind
 * detaches the preference's listeners from the reused switch and pushes the stored checked value
 * into it. Below Android O it also restores the stored loading flag, then it reattaches the
 * listeners. Those listeners write the loading flag back and route toggles through
 * callChangeListener. After the delegate and base class bind, an info icon may be added to the
 * title, and a tap on the row starts the switch's loading instead of toggling the value directly.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceDelegate
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.widget.NearLoadingSwitch

/**
 * @ClassName NearSwitchLoadingPreference
 * @Description A preference widget contains title.summary and loading switch.
 */
open class NearSwitchLoadingPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = R.attr.NearSwitchLoadingPreferenceStyle
) : SwitchPreference(context, attrs, defStyleAttr) {

    private val delegate: PreferenceDelegate =
        ViewFactory.createFactoryE() as PreferenceDelegate
    /**
     * This holds whatever view had id switchWidget at the last bind, or null if there was none.
     */
    private var switchView: View? = null
    /**
     * The loading flag is kept by LoadingStateListener and replayed into the switch on the next
     * bind below Android O.
     */
    private var loading = false
    private var checkedStateListener: LoadingCheckedStateListener? = null
    private val checkedChangeListener = LoadingCheckedChangeListener()
    private val loadingStateListener = LoadingStateListener()

    init {
        delegate.initAttributes(context, attrs, defStyleAttr, 0)

    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        switchView = holder.findViewById(R.id.switchWidget)
        val sw = switchView
        if (sw != null && sw is NearLoadingSwitch) {
            // Listeners are cleared before isChecked is set, so syncing a recycled switch does not
            // reach callChangeListener as if the user had toggled it.
            sw.setOnCheckedChangeListener(null)
            sw.onLoadingStateChangedListener = null
            sw.isChecked = isChecked
            // A recycled switch may still be loading for another row. If this preference is not
            // loading, the switch is stopped directly rather than through startLoading's
            // counterpart.
            if (sw is NearLoadingSwitch && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (loading) {
                    sw.startLoading()
                } else if (sw.loading) {
                    sw.loading = false
                    sw.loadingDelegate.stopLoading(sw.loadingParams)
                    sw.loadingStateListener?.onLoadingEnd()
                }
            }

            sw.onLoadingStateChangedListener = loadingStateListener
            sw.setOnCheckedChangeListener(checkedChangeListener)

        }
        // The delegate binds before the base class binds title and summary.
        delegate.bindPreference(this@NearSwitchLoadingPreference, holder)
        super.onBindViewHolder(holder)
        // The title gets two trailing spaces and the icon span covers only the last one. For
        // example, "Wi-Fi" becomes "Wi-Fi  " with length 7, and the span covers index 6 to 7,
        // leaving one visible space before the icon. If the drawable is null, the spaces are still
        // added.
        if (delegate.showInfoIcon) {
            val titleView = holder.findViewById(android.R.id.title)
            if (titleView != null && titleView is TextView) {
                val title = titleView.text.toString() + ' ' + ' '
                val span = SpannableString(title)
                val drawable = DrawableUtils.getDrawable(context, R.drawable.nx_ic_info)
                if (drawable != null) {
                    // ImageSpan draws at the drawable's bounds, so the bounds are set to its
                    // minimum size first.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    val imageSpan = ImageSpan(drawable)
                    span.setSpan(
                        imageSpan, title.length - 1, title.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                titleView.text = span
            }
        }
        val switchWidget: View? = holder.findViewById(R.id.switchWidget)
        switchWidget?.let {
            if (it is NearLoadingSwitch) {
                // This is set after super.onBindViewHolder, so it replaces any row click handler
                // set earlier in the bind, and a row tap only starts loading.
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        it.startLoading()
                    }
                })
            }
        }
    }


    fun setOnLoadingStateChangedListener(listener: NearLoadingSwitch.OnLoadingStateChangedListener) {
        loadingStateListener.setOuterListener(listener)

    }

    fun setOnCheckedStateChangeListener(listener: LoadingCheckedStateListener) {
        checkedStateListener = listener
    }

    /**
     * The listener records the loading flag first and then forwards to the single outer listener,
     * if one is set.
     */
    private inner class LoadingStateListener : NearLoadingSwitch.OnLoadingStateChangedListener {
        override fun onLoadingStart() {
            loading = true
            outerListener?.onLoadingStart()
        }

        override fun onLoadingEnd() {
            loading = false
            outerListener?.onLoadingEnd()
        }

        private var outerListener: NearLoadingSwitch.OnLoadingStateChangedListener? = null

        /**
         * A later call replaces the earlier outer listener.
         */
        internal fun setOuterListener(listener: NearLoadingSwitch.OnLoadingStateChangedListener) {
            outerListener = listener
        }
    }


    private inner class LoadingCheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

            // When the change is vetoed, the switch is set back to its previous state and the
            // preference value stays unchanged.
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

    public interface LoadingCheckedStateListener
}
