/*
 * Reports whether a view's layout direction resolves to right-to-left, using ViewCompat so the
 * check also works on older API levels.
 */
package com.heytap.nearx.uikit.utils

import android.view.View
import androidx.core.view.ViewCompat

object RtlUtil {
    @JvmStatic
    fun isRtl(view: View): Boolean {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL
    }
}
