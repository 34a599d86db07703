/*
 * Base activity that keeps a stack of web-ext fragments in a StyleFragmentManager and carries out
 * the host calls a fragment makes: push, pop, popBack and top. The back key goes to the stack
 * first, and the activity finishes only when the stack does not handle it.
 */
package com.heytap.webview.extension.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.nearme.wallet.R
import com.heytap.webview.extension.fragment.WebExtFragment

/**
 * Activity that shows a stack of web-ext fragments; the first comes from the router's intent.
 */
abstract class AbstractWebExtActivity : AppCompatActivity(), IFragmentHostInterface {
    private lateinit var styleFragmentManager: StyleFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webext_activity)
        styleFragmentManager = StyleFragmentManager(this)
        // Must run after the manager is created so that saved state, or the first page on a fresh
        // start, can be put into the stack.
        styleFragmentManager.onInitInstanceState(savedInstanceState)
    }

    override fun onBackPressed() {
        if (!styleFragmentManager.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun popAll() {
        finish()
    }

    override fun pop(fragment: WebExtFragment) {
        styleFragmentManager.pop(fragment)
    }

    override fun popBack() {
        // With no fragment on the stack there is nothing to pop, so the whole activity closes.
        styleFragmentManager.top()?.let { pop(it) } ?: finish()
    }

    override fun push(fragment: WebExtFragment) {
        styleFragmentManager.push(fragment)
    }

    override fun top(): WebExtFragment {
        // Callers must only ask when a page is shown, because an empty stack throws.
        return styleFragmentManager.top() ?: throw IllegalStateException("no web-ext fragment")
    }
}
