package com.heytap.webview.extension.jsapi.common.executor

import android.net.Uri
import android.os.Bundle
import com.heytap.webview.extension.activity.WebExtRouter
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApiObject
import com.heytap.webview.extension.utils.UriUtil

/**
 * The "open" JS API: opens "url" in a new web-ext page of "style" (with the "ext" values as
 * extras), or as a deep link when it is not a web address. A page may take over how network
 * addresses open with onNetworkUri.
 */
class InnerOpenExecutor(
    private val fragment: IJsApiFragmentInterface,
    private val apiArguments: JsApiObject,
    private val callback: IJsApiCallback
) {
    private var networkUriHandler: ((Uri, String, Bundle) -> Unit)? = null

    fun onNetworkUri(handler: (uri: Uri, module: String, bundle: Bundle) -> Unit): InnerOpenExecutor {
        networkUriHandler = handler
        return this
    }

    fun execute() {
        val activity = fragment.activity
        val url = apiArguments.getString("url")
        if (activity == null || url.isNullOrEmpty()) {
            callback.fail(2, "illegal argument!")
            return
        }
        val uri = Uri.parse(url)
        if (UriUtil.isNetworkUri(uri)) {
            val module = apiArguments.getString("style", "default")
            val bundle = Bundle()
            apiArguments.getJSONObject("ext")?.let { ext ->
                ext.keys().forEach { key -> bundle.putString(key, ext.optString(key)) }
            }
            val handler = networkUriHandler
            if (handler != null) {
                handler(uri, module, bundle)
            } else {
                WebExtRouter().setUri(uri).setStyle(module).addExt(bundle).startUrl(activity)
            }
            callback.success()
        } else if (WebExtRouter().setUri(uri).startDeepLink(activity)) {
            callback.success()
        } else {
            callback.fail(1, "unsupported operation!")
        }
    }
}
