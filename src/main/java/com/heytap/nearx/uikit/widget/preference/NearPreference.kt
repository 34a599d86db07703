/*
 * A preference that hands icon reading, attribute reading and view binding to a delegate obtained
 * from ViewFactory and cast to NearPreferenceBase.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet

import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import com.heytap.nearx.uikit.internal.widget.preference.NearPreferenceBase

open class NearPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearPreferenceStyle) : Preference(context, attrs, defStyleAttr) {

    companion object

    private val delegate = ViewFactory.createFactoryL<Any>() as NearPreferenceBase

    /**
     * Both reads run in the constructor, so bindViewHolder sees the delegate's state from the
     * first bind on.
     */
    init {
        delegate.readIcon(context, attrs, defStyleAttr)
        delegate.readAttributes(context, attrs, defStyleAttr, 0)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // This runs after super, so the delegate's changes apply on top of the standard binding.
        delegate.bindViewHolder(this, holder)
    }
}
