/*
 * Shows one web page and links its JavaScript to native JS APIs. The framework's onCreateView asks
 * the overridable onCreateView to fill a ViewReceiver, then sets up the WebView it got:
 * JavaScript, the bridge object, the clients, and loading the uri from the arguments. The page's
 * invoke calls go to a JsApiManager. Every answer, whether success, failure or a raw result,
 * returns through sendResult as an onResult call carrying the page's callback id. The global hooks
 * in WebExtManager receive console output and load errors, and Builder creates fragments that
 * carry the page uri in their arguments.
 */
package com.heytap.webview.extension.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.heytap.nearx.uikit.widget.NearToolbar
import com.heytap.webview.extension.WebExtManager
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApiManager
import com.heytap.webview.extension.protocol.JsApiResponse
import com.heytap.webview.extension.protocol.JsApiResponseBuilder
import org.json.JSONObject

/**
 * The dollar sign is part of the key text, escaped so Kotlin does not read it as a template.
 */
private const val ARG_URI = "\$webext_fragment_uri"
private const val JS_INTERFACE = "HeytapJsApi"

/**
 * A web page of the web-ext container. Subclasses give the layout (onCreateView with a
 * ViewReceiver); the page calls JS APIs through window.HeytapJsApi.invoke(method, args, id) and
 * gets answers through window.HeytapJsApi.onResult(id, response).
 */
open class WebExtFragment : Fragment(), IJsApiFragmentInterface {

    private var webView: WebView? = null
    private var mToolbar: NearToolbar? = null

    /** The toolbar set with setToolbar, if any. */
    protected val toolbar: NearToolbar?
        get() = mToolbar
    private val jsApiManager by lazy { JsApiManager(this) }

    open fun onCreateView(inflater: ViewGroup?, savedInstanceState: Bundle?, receiver: ViewReceiver) {
        // Without an activity nothing is received, so the root stays null and the fragment shows
        // no view.
        val context = activity ?: return
        val webView = WebView(context)
        receiver.receiveRoot(webView).receiveWebView(webView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val receiver = ViewReceiver()
        onCreateView(container, savedInstanceState, receiver)
        webView = receiver.webView
        // Setup runs only when the layout gave a WebView; a root without one is shown unchanged.
        webView?.let { setUpWebView(it) }
        return receiver.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsInterface(), JS_INTERFACE)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                onReceivedTitle(title)
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                WebExtManager.consoleMessager.output(consoleMessage)
                return super.onConsoleMessage(consoleMessage)
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only main-frame failures are reported; failed images, scripts and other
                // subresources are ignored.
                if (request?.isForMainFrame == true && error != null) {
                    WebExtManager.errorHandler.onReceivedError(this@WebExtFragment, error.errorCode, error.description.toString())
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {
                // Every SSL error cancels the load before the handler is told.
                handler?.cancel()
                WebExtManager.errorHandler.onReceivedSslError(this@WebExtFragment, error)
            }
        }
        // Loading comes after the clients and bridge are attached, so the first page already has
        // them.
        val uri = arguments?.getParcelable<Uri>(ARG_URI)
        if (uri != null) {
            webView.loadUrl(uri.toString())
        }
    }

    open fun onReceivedTitle(title: String?) {
    }

    fun <T : WebView> getWebView(clazz: Class<T>): T? {
        val view = webView
        // Gives null when there is no WebView or it is not of the requested type.
        return if (clazz.isInstance(view)) clazz.cast(view) else null
    }

    fun setToolbar(toolbar: NearToolbar) {
        this.mToolbar = toolbar
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
    }

    /** Goes one page back in the WebView; false when there is nothing to go back to. */
    fun goBack(): Boolean {
        val view = webView ?: return false
        if (view.canGoBack()) {
            view.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        webView?.destroy()
        // Cleared after destroy so a late sendResult finds no view and does nothing.
        webView = null
        super.onDestroyView()
    }

    private fun sendResult(id: String?, response: Any) {
        val view = webView ?: return
        // Bridge calls arrive off the main thread, so the script is posted to the view's thread.
        view.post {
            // The id is quoted as a JS string, with null sent as empty, and the response is
            // inserted as its text, so it must be a valid JS value; for fail(1, "x") the page runs
            // onResult("id",{"code":1,"msg":"x"}). The leading check skips the call when the page
            // has no HeytapJsApi object.
            view.evaluateJavascript("javascript:window.$JS_INTERFACE&&window.$JS_INTERFACE.onResult(${JSONObject.quote(id ?: "")},$response)", null)
        }
    }

    private inner class JsInterface {
        @JavascriptInterface
        fun invoke(method: String?, arguments: String?, callbackId: String?) {
            jsApiManager.execute(method, arguments, object : IJsApiCallback {
                override fun success(result: JSONObject) {
                    sendResult(callbackId, JsApiResponseBuilder.newBuilder()
                        .setCode(JsApiResponse.SUCCESS.code()).setMessage(JsApiResponse.SUCCESS.message())
                        .addResult("result", result).build())
                }

                override fun fail(errorCode: Any, errorDesc: String) {
                    sendResult(callbackId, JSONObject().put("code", errorCode).put("msg", errorDesc))
                }

                override fun invoke(result: Any) {
                    sendResult(callbackId, result)
                }
            })
        }
    }

    class Builder {
        private var uri: Uri? = null
        private val bundle = Bundle()

        fun setUri(uri: Uri): Builder {
            this.uri = uri
            return this
        }

        fun addBundle(bundle: Bundle?): Builder {
            bundle?.let { this.bundle.putAll(it) }
            return this
        }

        fun build(context: Context, fragmentClass: Class<out WebExtFragment>): WebExtFragment {
            // The class needs a public no-argument constructor; the context is not used.
            val fragment = fragmentClass.newInstance()
            // Arguments are a copy, so bundles added later do not change fragments already built.
            val args = Bundle(bundle)
            args.putParcelable(ARG_URI, uri)
            fragment.arguments = args
            return fragment
        }
    }
}
