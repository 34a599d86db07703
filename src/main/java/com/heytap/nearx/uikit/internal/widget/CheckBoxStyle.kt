/*
 * Declares the one hook a checkbox style implements to restyle a NearCheckBox.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.widget.NearCheckBox

internal abstract class CheckBoxStyle {

    abstract fun applyCheckBoxStyle(context: Context, checkbox: NearCheckBox)
}
