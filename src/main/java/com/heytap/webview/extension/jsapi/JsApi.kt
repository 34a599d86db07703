package com.heytap.webview.extension.jsapi

/**
 * Marks a JS API: an IJsApiExecutor class, or a method (JsApiObject, IJsApiCallback) of a web-ext
 * fragment, answering the JS method of that name; uiThread says where it runs.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class JsApi(val method: String, val uiThread: Boolean = true)
