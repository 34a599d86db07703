package com.heytap.webview.extension.jsapi

/**
 * Finds the fragment's own JS API methods: public methods marked @JsApi(method = name).
 */
class AnnotationExecutorFactory(private val fragment: IJsApiFragmentInterface) {

    fun createJsApiExecutor(methodName: String): ExecutorInfo? {
        for (method in fragment.javaClass.methods) {
            val annotation = method.getAnnotation(JsApi::class.java) ?: continue
            if (annotation.method == methodName) {
                return ExecutorInfo(AnnotationExecutor(fragment, method), annotation.uiThread)
            }
        }
        return null
    }
}
