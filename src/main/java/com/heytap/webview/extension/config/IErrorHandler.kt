/*
 * Receives a page's main-frame load errors and SSL errors, given with the fragment they came from.
 */
package com.heytap.webview.extension.config

import android.net.http.SslError
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface

interface IErrorHandler {
    fun onReceivedError(fragment: IJsApiFragmentInterface, errorCode: Int, description: String)
    fun onReceivedSslError(fragment: IJsApiFragmentInterface, error: SslError)
}
