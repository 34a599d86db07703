/*
 * The contract for running one JS API and answering through the callback.
 */
package com.heytap.webview.extension.jsapi

interface IJsApiExecutor {
    fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback)
}
