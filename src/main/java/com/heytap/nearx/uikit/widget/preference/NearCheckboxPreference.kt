/*
 * A CheckBoxPreference that hands its attribute parsing and view binding to a PreferenceDelegate.
 * The preference itself adds no state.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.ViewFactory
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceDelegate

open class NearCheckboxPreference : CheckBoxPreference {

    /**
     * The property initializer runs before the constructor body, so the delegate exists when
     * initAttributes is called.
     */
    private val delegate = ViewFactory.createFactoryE<PreferenceDelegate>()


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.NearCheckBoxPreferenceStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        delegate.initAttributes(context, attrs, defStyleAttr, 0)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The default binding runs first, so the delegate's changes apply on top of it.
        super.onBindViewHolder(holder)

        delegate.bindPreference(this, holder)
    }
}
