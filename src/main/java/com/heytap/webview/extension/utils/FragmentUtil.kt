/*
 * Resolves which fragment class renders a web-ext page for a style name and which activity hosts
 * it, and adjusts window looks such as the status bar icon tone and theme drawables.
 * findFragmentClass looks in StyleRegister first and then in builtInStyles, so a registered class
 * wins over a built-in one with the same @Style name. The other methods keep no state between
 * calls.
 */
package com.heytap.webview.extension.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.heytap.webview.extension.activity.DebugStyleFragment
import com.heytap.webview.extension.activity.DefaultStyleFragment
import com.heytap.webview.extension.activity.Style
import com.heytap.webview.extension.activity.StyleRegister
import com.heytap.webview.extension.activity.WebExtActivity
import com.heytap.webview.extension.fragment.WebExtFragment

object FragmentUtil {
    /**
     * Only these two classes are searched when StyleRegister has no entry for a name.
     */
    private val builtInStyles = listOf(DefaultStyleFragment::class.java, DebugStyleFragment::class.java)

    /** The fragment class registered for a style name, or a built-in one with that @Style name. */
    fun findFragmentClass(styleName: String?): Class<out WebExtFragment>? {
        // A null or empty name returns null before either lookup runs.
        if (styleName.isNullOrEmpty()) {
            return null
        }
        // A built-in class without a @Style annotation gives a null name, which never equals the
        // non-empty styleName.
        return StyleRegister.getFragment(styleName)
            ?: builtInStyles.firstOrNull { it.getAnnotation(Style::class.java)?.name == styleName }
    }

    fun defaultFragmentClass(): Class<out WebExtFragment> = DefaultStyleFragment::class.java

    /** Web-ext fragments are hosted by WebExtActivity. */
    @Suppress("UNUSED_PARAMETER")
    fun getActivityClass(fragmentClass: Class<out WebExtFragment>): Class<out FragmentActivity>? =
        WebExtActivity::class.java

    /** light = dark icons on a light status bar. */
    fun setStatusBarModel(activity: Activity?, light: Boolean) {
        val decor = activity?.window?.decorView ?: return
        val flags = decor.systemUiVisibility
        // Only the light-status-bar bit changes; every other flag in systemUiVisibility is kept.
        // Calling with false clears the bit by ANDing with its inverse.
        decor.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun getAttrDrawable(context: Context?, attr: Int): Drawable? {
        // A null context returns null. The array holds the single requested attribute, so its
        // value is read at index 0.
        val typedArray = context?.obtainStyledAttributes(intArrayOf(attr)) ?: return null
        val drawable = typedArray.getDrawable(0)
        // The array is recycled only after the drawable has been read from it.
        typedArray.recycle()
        return drawable
    }
}
