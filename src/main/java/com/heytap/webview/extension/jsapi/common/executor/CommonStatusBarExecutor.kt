/*
 * Serves the "status_bar" bridge method by passing the page's "dark_model" flag to
 * FragmentUtil.setStatusBarModel for the hosting activity, then reporting success.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.app.Activity
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import com.heytap.webview.extension.utils.FragmentUtil

@JsApi(method = "status_bar")
class CommonStatusBarExecutor : IJsApiExecutor {

	override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
		// A missing "dark_model" argument counts as false. The host must be an Activity, because
		// the cast throws otherwise.
		FragmentUtil.setStatusBarModel(fragment.activity as Activity, apiArguments.getBoolean("dark_model", false))
		callback.success()
	}
}
