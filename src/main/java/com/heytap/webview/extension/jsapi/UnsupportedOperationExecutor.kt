/*
 * Fallback executor for names that no source resolves; it always fails with code 1 and a fixed
 * message.
 */
package com.heytap.webview.extension.jsapi

class UnsupportedOperationExecutor: IJsApiExecutor {
    override fun execute(
        fragment: IJsApiFragmentInterface,
        apiArguments: JsApiObject,
        callback: IJsApiCallback
    ) {
        callback.fail(1, "unsupported operation!")
    }

}
