/*
 * Supplies a fragment annotated with the style name "debug" whose layout pairs a web view with a
 * URL field and a confirm button. onCreateView builds the layout, hands the root, web view and
 * status layer to the receiver, and then wires the button so that a typed address is loaded into
 * the web view.
 */
package com.heytap.webview.extension.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.heytap.nearx.uikit.widget.NearButton
import com.nearme.wallet.R
import com.heytap.webview.extension.fragment.ViewReceiver

@Style(name = "debug")
class DebugStyleFragment : BaseStyleFragment() {

    /**
     * Both views are assigned in onCreateView and stay null until then, so init must run after
     * those assignments.
     */
    private var confirmBtn: NearButton? = null
    private var editText: EditText? = null

    override fun onCreateView(
        inflater: ViewGroup?,
        savedInstanceState: Bundle?,
        receiver: ViewReceiver
    ) {
        // The inflater parameter is not used; the layout is inflated from the activity with no
        // parent view.
        val root = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_debug_style_layout, null)

        val webView = root.findViewById<View>(R.id.webext_webview) as WebView
        val statusBarView =
            root.findViewById<View>(R.id.debug_status_Layer) as ViewGroup
        editText = root.findViewById<View>(R.id.debug_style_url_input) as EditText
        confirmBtn = root.findViewById<View>(R.id.debug_style_confirm) as NearButton

        receiver.receiveRoot(root).receiveWebView(webView).receiveStatusLayer(statusBarView)

        setStatusBarModel(true)
        // init comes after the fields are set; called earlier, the safe call would skip attaching
        // the listener and the button would do nothing.
        init()
    }

    private fun init() {
        confirmBtn?.setOnClickListener { v ->
            val url = editText?.text.toString()
            // An empty field is ignored, but text holding only spaces is not empty and is passed
            // on unchanged.
            if (TextUtils.isEmpty(url)) {
                return@setOnClickListener
            }
            // The web view is fetched through the base class rather than reusing the local from
            // onCreateView; if that lookup gives null, the click does nothing.
            val webView = getWebView(WebView::class.java)
            webView?.loadUrl(url)
        }
    }
}
