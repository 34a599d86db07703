package com.heytap.webview.extension.theme

import android.os.Handler
import android.os.Looper

object ThreadUtil {

    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Runs work on the main looper, even when called from the main thread, after delay
     * milliseconds.
     */
    fun postToUIThread(delay: Long = 0L, work: () -> Unit) {
        uiHandler.postDelayed({ work.invoke() }, delay)
    }
}
