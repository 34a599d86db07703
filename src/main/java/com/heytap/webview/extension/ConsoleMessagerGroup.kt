/*
 * Forwards each console message to every registered messager in the order added; add returns the
 * list's own add result.
 */
package com.heytap.webview.extension

import android.webkit.ConsoleMessage

import com.heytap.webview.extension.config.IConsoleMessager

class ConsoleMessagerGroup : IConsoleMessager {

    private val messagers = mutableListOf<IConsoleMessager>()

    fun add(messager: IConsoleMessager): Boolean {
        return messagers.add(messager)
    }

    override fun output(message: ConsoleMessage) {
        messagers.forEach {
            it.output(message)
        }
    }
}
