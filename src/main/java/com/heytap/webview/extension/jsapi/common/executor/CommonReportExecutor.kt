/*
 * Serves the "report" bridge method as an acknowledgement only. The arguments are written to the
 * debug log when WebExtEnvironment.debug is set and are otherwise dropped, and the call succeeds
 * whatever it contains.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.util.Log
import com.heytap.webview.extension.WebExtEnvironment
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "report")
class CommonReportExecutor : IJsApiExecutor {
	override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
		if (WebExtEnvironment.debug) {
			Log.d("report", apiArguments.toString())
		}
		callback.success()
	}
}
