/*
 * Global debug flag that also toggles WebView remote content debugging when set.
 */
package com.heytap.webview.extension

import android.webkit.WebView

object WebExtEnvironment {

    @Volatile
    var debug = false
        set(value) {
            WebView.setWebContentsDebuggingEnabled(value)
            field = value
        }
}
