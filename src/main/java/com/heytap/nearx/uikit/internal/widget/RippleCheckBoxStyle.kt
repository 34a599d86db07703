/*
 * On API 21 and later, wraps the checkbox's current background in a fixed-color RippleDrawable and
 * loads the material state list animator; older versions are left unchanged.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.os.Build
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.NearCheckBox

internal class RippleCheckBoxStyle : CheckBoxStyle() {
    override fun applyCheckBoxStyle(context: Context, checkbox: NearCheckBox) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val content = checkbox.background
            // A checkbox without a background gets the nx_bg_ripple drawable instead of a wrapped
            // one.
            checkbox.background =
                    if (content != null)
                        RippleDrawable(ColorStateList.valueOf(0xFFCCCCCC.toInt()), content, null)
                    else context.getDrawable(R.drawable.nx_bg_ripple)
            checkbox.stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.drawable.nx_button_state_list_anim_material)
        }
    }

}
