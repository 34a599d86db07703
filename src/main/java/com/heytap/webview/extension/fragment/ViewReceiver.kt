package com.heytap.webview.extension.fragment

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Collects the views a web-ext fragment's layout provides: its root, its WebView and the view
 * behind the status bar.
 */
class ViewReceiver {
    var root: View? = null
        private set
    var webView: WebView? = null
        private set
    var statusLayer: ViewGroup? = null
        private set

    fun receiveRoot(root: View): ViewReceiver {
        this.root = root
        return this
    }

    fun receiveWebView(webView: WebView): ViewReceiver {
        this.webView = webView
        return this
    }

    fun receiveStatusLayer(statusLayer: ViewGroup): ViewReceiver {
        this.statusLayer = statusLayer
        return this
    }
}
