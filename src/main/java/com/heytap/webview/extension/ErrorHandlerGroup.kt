/*
 * Broadcasts page load errors and SSL errors to every registered handler in registration order,
 * passing each the same fragment and arguments; no handler can stop the others from being called.
 */
package com.heytap.webview.extension

import android.net.http.SslError

import com.heytap.webview.extension.config.IErrorHandler
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface

class ErrorHandlerGroup : IErrorHandler {

    /**
     * Duplicates are kept, and each copy is called.
     */
    private val errorHandlers = mutableListOf<IErrorHandler>()

    fun add(handler: IErrorHandler): Boolean {
        return errorHandlers.add(handler)
    }

    override fun onReceivedError(fragment: IJsApiFragmentInterface, errorCode: Int, description: String) {
        errorHandlers.forEach {
            it.onReceivedError(fragment, errorCode, description)
        }
    }

    override fun onReceivedSslError(fragment: IJsApiFragmentInterface, error: SslError) {
        errorHandlers.forEach {
            it.onReceivedSslError(fragment, error)
        }
    }
}
