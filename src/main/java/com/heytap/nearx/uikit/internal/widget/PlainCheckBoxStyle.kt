/*
 * Checkbox style with an empty hook that keeps the default look, matching NoneCheckBoxStyle.
 */
package com.heytap.nearx.uikit.internal.widget

import android.content.Context
import com.heytap.nearx.uikit.widget.NearCheckBox

internal class PlainCheckBoxStyle : CheckBoxStyle() {

    override fun applyCheckBoxStyle(context: Context, checkbox: NearCheckBox) {
        /*keep default*/
    }

}
