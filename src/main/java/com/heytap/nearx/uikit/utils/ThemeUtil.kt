/*
 * Theme helpers that apply a style to an activity and read a color attribute from a context's
 * current theme.
 */
package com.heytap.nearx.uikit.utils

import android.app.Activity
import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

object ThemeUtil {

    @JvmStatic
    fun setActivityTheme(activity: Activity, @StyleRes vararg activityThemeResIds: Int) {
        // Only the first id is applied, and calling with no ids throws
        // ArrayIndexOutOfBoundsException.
        activity.setTheme(activityThemeResIds[0])
    }

    @JvmStatic
    fun getThemeColor(context: Context, attr: Int): Int {
        return obtainThemeColor(context, attr)
    }

    /**
     * get color from theme
     */
    @JvmStatic
    fun obtainThemeColor(context: Context, @AttrRes colorAttr: Int): Int {
        val attrs = intArrayOf(colorAttr)
        context.theme.obtainStyledAttributes(attrs).run {
            // Returns 0 when the theme does not define the attribute; recycle releases the
            // TypedArray after the read.
            val color = getColor(0, 0)
            recycle()
            return color
        }
    }


}
