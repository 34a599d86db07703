package com.heytap.webview.extension.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object ThreadUtil {

    private val uiHandler = Handler(Looper.getMainLooper())
    private val worker = Executors.newCachedThreadPool()

    /**
     * Runs work on the main looper, even when called from the main thread, after delay
     * milliseconds.
     */
    fun postToUIThread(delay: Long = 0L, work: () -> Unit) {
        uiHandler.postDelayed({ work.invoke() }, delay)
    }

    /** Runs work on the UI thread (at once when already there) or on a worker thread. */
    fun execute(uiThread: Boolean, work: () -> Unit) {
        if (uiThread && Looper.myLooper() == Looper.getMainLooper()) {
            work.invoke()
        } else {
            post(uiThread, work)
        }
    }

    /** Always queues work, on the UI thread or on a worker thread. */
    fun post(uiThread: Boolean, work: () -> Unit) {
        if (uiThread) {
            postToUIThread(0L, work)
        } else {
            worker.execute { work.invoke() }
        }
    }
}
