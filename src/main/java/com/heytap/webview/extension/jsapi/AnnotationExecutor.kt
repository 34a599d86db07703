/*
 * Wraps a reflected method so it runs as an executor, and reports access errors and exceptions
 * thrown inside it as a fail with code 1.
 */
package com.heytap.webview.extension.jsapi

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class AnnotationExecutor(private val any: Any, private val method: Method) : IJsApiExecutor {
    override fun execute(fragment: IJsApiFragmentInterface, apiArguments: JsApiObject, callback: IJsApiCallback) {
        try {
            method.isAccessible = true
            // The target method must accept exactly (arguments, callback) in that order; the
            // fragment is not passed on.
            method.invoke(any, apiArguments, callback)
        } catch (e: IllegalAccessException) {
            callback.fail(1, "unsupported operation!")
        } catch (e: InvocationTargetException) {
            callback.fail(1, "unsupported operation!")
        }
    }
}
