package com.heytap.webview.extension

import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiRegister
import com.heytap.webview.extension.jsapi.common.executor.CommonCallExecutor
import com.heytap.webview.extension.jsapi.common.executor.CommonNetworkStateExecutor
import com.heytap.webview.extension.jsapi.common.executor.CommonOpenExecutor
import com.heytap.webview.extension.jsapi.common.executor.CommonReportExecutor
import com.heytap.webview.extension.jsapi.common.executor.CommonStatusBarExecutor
import com.heytap.webview.extension.jsapi.common.executor.CommonToastExecutor

/**
 * The web-ext container's global hooks: route interceptors, error handlers and console output; it
 * registers the common JS APIs.
 */
object WebExtManager {
    init {
        // The common JS APIs, each under the method name of its @JsApi.
        for (executor in listOf(CommonCallExecutor::class.java, CommonNetworkStateExecutor::class.java,
                CommonOpenExecutor::class.java, CommonReportExecutor::class.java,
                CommonStatusBarExecutor::class.java, CommonToastExecutor::class.java)) {
            JsApiRegister.registerJsApiExecutor(executor.getAnnotation(JsApi::class.java)!!.method, executor)
        }
    }

    @JvmStatic
    val routerInterceptor = RouterInterceptorGroup()

    @JvmStatic
    val errorHandler = ErrorHandlerGroup()

    @JvmStatic
    val consoleMessager = ConsoleMessagerGroup()
}
