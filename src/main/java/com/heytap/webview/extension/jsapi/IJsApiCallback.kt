/*
 * Result channel handed to executors; success sends an empty JSON object when called with no
 * result.
 */
package com.heytap.webview.extension.jsapi

import org.json.JSONObject

interface IJsApiCallback {
    fun success(result: JSONObject = JSONObject())
    fun fail(errorCode: Any, errorDesc: String)
    fun invoke(result: Any)
}
