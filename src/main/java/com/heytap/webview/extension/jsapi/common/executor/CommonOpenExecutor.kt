/*
 * Serves the "open" bridge method by building a fresh InnerOpenExecutor for each call from the
 * fragment, arguments and callback, then handing control to it; this class never touches the
 * callback itself.
 */
package com.heytap.webview.extension.jsapi.common.executor

import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "open")
class CommonOpenExecutor : IJsApiExecutor {

	override fun execute(fragmentInterface: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
		InnerOpenExecutor(fragmentInterface, apiArguments, callback).execute()
	}
}
