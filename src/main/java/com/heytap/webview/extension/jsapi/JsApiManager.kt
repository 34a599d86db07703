/*
 * Resolves a named JS API call to an executor and runs it through ThreadUtil on the thread its
 * uiThread flag selects. Lookup tries this manager's cache, then the annotation factory, then a
 * class registered in JsApiRegister, and finally an unsupported-operation executor. Found
 * executors are cached by name, but the fallback is not, so an unknown name is resolved again on
 * every call. execute parses a JSON string, while post takes a built JSONObject.
 */
package com.heytap.webview.extension.jsapi

import com.heytap.webview.extension.utils.ThreadUtil
import org.json.JSONObject

private const val UNSUPPORTED_OPERATION_METHOD_NAME = ""

class JsApiManager(private val fragment: IJsApiFragmentInterface) {
    /**
     * Cache of resolved executors keyed by method name; one instance serves every later call to
     * that name in this manager.
     */
    private val jsApiExecutors: MutableMap<String, ExecutorInfo> = LinkedHashMap()
    private val annotationFactory = AnnotationExecutorFactory(fragment)

    fun execute(method: String?, arguments: String?, callback: IJsApiCallback) {
        // The call is dropped without any callback while the fragment has no activity.
        if (fragment.getActivity() == null) {
            return
        }
        val methodName = method ?: UNSUPPORTED_OPERATION_METHOD_NAME
        val executorInfo = jsApiExecutors[method] ?:
        (annotationFactory.createJsApiExecutor(methodName)?.apply {
            jsApiExecutors[methodName] = this
        }) ?:
        newInstance(methodName)?.apply {
            jsApiExecutors[methodName] = this
        }  ?:
        ExecutorInfo(UnsupportedOperationExecutor(), true)

        // Missing arguments become an empty JsApiObject, so executors never receive null.
        ThreadUtil.execute(executorInfo.uiThread) { executorInfo.executor.execute(fragment, arguments?.let { JsApiObject.parse(it) }?:JsApiObject(), callback) }
    }

    private fun executorInfo(method: String?): ExecutorInfo {
        val methodName = method ?: UNSUPPORTED_OPERATION_METHOD_NAME
        return jsApiExecutors[method] ?:
        (annotationFactory.createJsApiExecutor(methodName)?.apply {
            jsApiExecutors[methodName] = this
        }) ?:
        newInstance(methodName)?.apply {
            jsApiExecutors[methodName] = this
        }  ?:
        ExecutorInfo(UnsupportedOperationExecutor(), true)
    }

    fun post(method: String?, arguments: JSONObject?, callback: IJsApiCallback) {
        val methodName = method ?: UNSUPPORTED_OPERATION_METHOD_NAME
        val executorInfo = jsApiExecutors[method] ?:
        (annotationFactory.createJsApiExecutor(methodName)?.apply {
            jsApiExecutors[methodName] = this
        }) ?:
        newInstance(methodName)?.apply {
            jsApiExecutors[methodName] = this
        }  ?:
        ExecutorInfo(UnsupportedOperationExecutor(), true)

        ThreadUtil.post(executorInfo.uiThread) { executorInfo.executor.execute(fragment, arguments?.let {  JsApiObject(it)}?:JsApiObject(), callback) }
    }

    private fun newInstance(method: String): ExecutorInfo? {
        return JsApiRegister.getJsApiExecutor(method)?.let {clazz ->
            val annotation = clazz.getAnnotation(JsApi::class.java)
            try {
                val executor = clazz.newInstance()
                return executor?.let {
                    // A class without the JsApi annotation runs on the UI thread by default.
                    ExecutorInfo(executor, annotation?.uiThread ?: true)
                }
            } catch (e: InstantiationException) {

            } catch (e: IllegalAccessException) {

            }
            // A construction failure returns null, so the caller falls back to the unsupported
            // executor.
            return null
        }
    }
}
