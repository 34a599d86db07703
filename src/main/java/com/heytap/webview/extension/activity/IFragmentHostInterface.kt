/*
 * Declares the stack operations a host offers for web extension fragments: push, pop a given
 * fragment, pop the last, pop all, and read the top.
 */
package com.heytap.webview.extension.activity

import com.heytap.webview.extension.fragment.WebExtFragment

interface IFragmentHostInterface {
    fun popAll()
    fun pop(fragment: WebExtFragment)
    fun popBack()
    fun push(fragment: WebExtFragment)
    fun top(): WebExtFragment
}
