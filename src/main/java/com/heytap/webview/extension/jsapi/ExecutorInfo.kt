/*
 * Pairs an executor with whether the manager should dispatch it on the UI thread.
 */
package com.heytap.webview.extension.jsapi

data class ExecutorInfo(val executor: IJsApiExecutor, val uiThread: Boolean)
