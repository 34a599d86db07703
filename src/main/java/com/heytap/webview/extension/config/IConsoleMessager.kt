/*
 * Receives the web pages' console messages.
 */
package com.heytap.webview.extension.config

import android.webkit.ConsoleMessage

interface IConsoleMessager {
    fun output(message: ConsoleMessage)
}
