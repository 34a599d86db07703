/*
 * Adapts the Checkable boolean API to the state value inherited from InnerCheckBox. At
 * construction, it gets a CheckBoxStyle from ViewFactory and applies it to this view. Checked maps
 * to the all-select state, and unchecked maps to the unchecked state.
 */
package com.heytap.nearx.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable

import com.heytap.nearx.uikit.internal.widget.InnerCheckBox
import com.heytap.nearx.uikit.internal.widget.CheckBoxStyle
import com.heytap.nearx.uikit.internal.widget.ViewFactory

/**
 *@description NearUI 组件
 */
open class NearCheckBox : InnerCheckBox, Checkable {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun isChecked(): Boolean {
        // Any state other than all-select reads as unchecked.
        return state == InnerCheckBox.getAllSelectState()
    }

    override fun setChecked(checked: Boolean) {
        val state = if (checked) InnerCheckBox.getAllSelectState() else InnerCheckBox
            .getUncheckedState()
        // The qualified receiver is needed because the local val shadows the inherited state
        // property.
        this@NearCheckBox.state = state
    }

    private val delegate: CheckBoxStyle

    init {
        delegate = ViewFactory.createFactoryC<Any>() as CheckBoxStyle
        delegate.applyCheckBoxStyle(context, this)
    }
}
