/*
 * Supplies a fragment annotated with the style name "default" that shows a web view under a
 * toolbar. onCreateView builds the layout, hands the root, web view and status layer to the
 * receiver, and then sets up the toolbar. The toolbar's navigation button asks the fragment host
 * to pop this fragment, and its title is read from the arguments. The home-as-up indicator is
 * shown again after each configuration change.
 */
package com.heytap.webview.extension.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.heytap.nearx.uikit.widget.NearToolbar
import com.nearme.wallet.R
import com.heytap.webview.extension.fragment.ViewReceiver

@Style(name = "default")
class DefaultStyleFragment : BaseStyleFragment() {

    override fun onCreateView(
        inflater: ViewGroup?,
        savedInstanceState: Bundle?,
        receiver: ViewReceiver
    ) {
        val root = LayoutInflater.from(activity)
            .inflate(R.layout.fragment_default_style_layout, null)

        val webView = root.findViewById<View>(R.id.webext_webview) as WebView
        val statusBarView =
            root.findViewById<View>(R.id.default_status_Layer) as ViewGroup
        receiver.receiveRoot(root).receiveWebView(webView).receiveStatusLayer(statusBarView)
        initView(root)
        setStatusBarModel(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This restores the indicator state that initView sets when the view is first built.
        showHomeAsUpIndicator(true)
    }

    private fun initView(root: View) {
        val toolbar = root.findViewById<View>(R.id.default_style_toolbar) as NearToolbar
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This removes this fragment by reference through the host rather than by going
                // back in the web view.
                fragmentHost.pop(this@DefaultStyleFragment)
            }
        })
        // The title is null when there are no arguments or the key is absent, and the toolbar then
        // receives a null title.
        val title = arguments?.getString("DefaultStyle.title")
        toolbar.title = title
        setToolbar(toolbar)
        showHomeAsUpIndicator(true)
    }
}
