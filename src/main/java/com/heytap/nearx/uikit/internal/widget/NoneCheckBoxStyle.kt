/*
 * Checkbox style whose hook is empty, so the NearCheckBox keeps its default appearance.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.widget.NearCheckBox

internal class NoneCheckBoxStyle : CheckBoxStyle() {
    override fun applyCheckBoxStyle(context: Context, checkbox: NearCheckBox) {
        /*keep default*/
    }

}
