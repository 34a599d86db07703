/*
 * Serves the "toast" bridge method by showing the page's message as an Android toast whose length
 * comes from the "duration" argument.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.text.TextUtils
import android.widget.Toast
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "toast")
class CommonToastExecutor : IJsApiExecutor {

	override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
		val message = apiArguments.getString("message")
		// An empty or missing message fails with code 2 and returns before any toast is built.
		if (TextUtils.isEmpty(message)) {
			callback.fail(2, "message is nil")
			return
		}
		val duration = apiArguments.getString("duration", "SHORT")
		// Only "LONG" or "1" give a long toast. The default "SHORT" and any other value, such as
		// "0", give a short one.
		val length = when (duration) {
			"SHORT" -> Toast.LENGTH_SHORT
			"LONG", "1" -> Toast.LENGTH_LONG
			else -> Toast.LENGTH_SHORT
		}
		Toast.makeText(fragment.activity, message, length).show()
		callback.success()
	}
}
