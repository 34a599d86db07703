/*
 * Tells whether a Uri uses http or https; the scheme is compared without regard to case, so
 * "HTTPS" counts, and a Uri without a scheme, such as a relative path, gives false.
 */
package com.heytap.webview.extension.utils

import android.net.Uri

object UriUtil {
    fun isNetworkUri(uri: Uri): Boolean {
        val scheme = uri.scheme ?: return false
        return scheme.equals("http", true) || scheme.equals("https", true)
    }
}
