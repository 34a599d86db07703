/*
 * Process-wide registry that maps full method names to executor classes, which JsApiManager
 * instantiates on first use; registering a name again replaces the earlier class.
 */
package com.heytap.webview.extension.jsapi

object JsApiRegister {
    private val executorMap = LinkedHashMap<String, Class<out IJsApiExecutor>>()

    fun registerJsApiExecutor(fullMethodName: String, clazz: Class<out IJsApiExecutor>) {
        executorMap[fullMethodName] = clazz
    }

    internal fun getJsApiExecutor(fullMethodName: String): Class<out IJsApiExecutor>? {
        return executorMap[fullMethodName]
    }
}
