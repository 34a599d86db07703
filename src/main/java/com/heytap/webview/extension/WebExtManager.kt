package com.heytap.webview.extension

/**
 * The web-ext container's global hooks: route interceptors, error handlers and console output.
 */
object WebExtManager {
    @JvmStatic
    val routerInterceptor = RouterInterceptorGroup()

    @JvmStatic
    val errorHandler = ErrorHandlerGroup()

    @JvmStatic
    val consoleMessager = ConsoleMessagerGroup()
}
