/*
 * Serves the "call" bridge method by opening the system dialer pre-filled with a number supplied
 * by the page. ACTION_DIAL only shows the number, so no call is placed until the user acts.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject

@JsApi(method = "call")
class CommonCallExecutor : IJsApiExecutor {

	override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
		val number = apiArguments.getString("number")
		// A null or empty number fails with code 2 and never opens the dialer.
		if (TextUtils.isEmpty(number)) {
			callback.fail(2, "illegal argument!")
		} else {
			dial(fragment, number)
			callback.success()
		}
	}

	private fun dial(fragment: IJsApiFragmentInterface, number: String?) {
		val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
		// Starts the dialer in a new task rather than in the host's own task.
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		fragment.activity.startActivity(intent)
	}
}
