/*
 * Serves the "network_state" bridge method by reporting the active connection type as an uppercase
 * string under the key "network_state" in the success payload. The method never fails.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONObject
import java.util.Locale

@JsApi(method = "network_state")
class CommonNetworkStateExecutor : IJsApiExecutor {

	override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
		val context: Context = fragment.activity
		val networkType = getActiveNetworkType(context)
		val data = JSONObject().put("network_state", networkType)
		callback.success(data)
	}

	private fun getActiveNetworkType(context: Context): String? {
		val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val activeNetInfo = connectivityManager.activeNetworkInfo
		// This default is used when the system reports no active network, so the page receives
		// "NO" instead of null.
		var type = "NO"
		if (activeNetInfo != null) {
			type = activeNetInfo.typeName.uppercase(Locale.getDefault())
			// For mobile links, non-empty extra info replaces the generic name. For example,
			// typeName "mobile" first becomes "MOBILE" and is then replaced by the extra info in
			// uppercase, while empty extra info leaves "MOBILE".
			if ("MOBILE" == type) {
				val extraInfo = activeNetInfo.extraInfo
				if (!TextUtils.isEmpty(extraInfo)) {
					type = extraInfo.uppercase(Locale.getDefault())
				}
			}
		}
		return type
	}
}
