/*
 * Keeps a process-wide map from style name to fragment class. Registering a name again replaces
 * the earlier class, and a lookup of an unknown name returns null.
 */
package com.heytap.webview.extension.activity

import com.heytap.webview.extension.fragment.WebExtFragment

object StyleRegister {

    private val fragmentByStyle = mutableMapOf<String, Class<out WebExtFragment>>()

    @JvmStatic
    fun registerFragment(styleName: String, fragmentClass: Class<out WebExtFragment>) {
        fragmentByStyle[styleName] = fragmentClass
    }

    internal fun getFragment(styleName: String): Class<out WebExtFragment>? {
        return fragmentByStyle[styleName]
    }
}
