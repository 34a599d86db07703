/*
 * Builds a JSON response with "code", "msg" and a nested "data" object, with each setter returning
 * the builder for chaining. Results are written into the nested object, which is already attached
 * under "data", so results added at any time appear there.
 */
package com.heytap.webview.extension.protocol

import org.json.JSONObject

class JsApiResponseBuilder private constructor() {

    private val jsonObject = JSONObject()
    private val resultObject = JSONObject()

    init {
        // results added later end up under "data"
        jsonObject.put("data", resultObject)
    }

    fun setCode(code: Int): JsApiResponseBuilder {
        jsonObject.put("code", code)
        return this
    }

    fun setMessage(msg: String): JsApiResponseBuilder {
        jsonObject.put("msg", msg)
        return this
    }

    fun addResult(name: String, any: Any): JsApiResponseBuilder {
        resultObject.put(name, any)
        return this
    }

    /**
     * Returns the builder's own object rather than a copy, so any later calls on this builder also
     * change the result already returned.
     */
    fun build(): Any {
        return jsonObject
    }

    companion object {

        @JvmStatic
        fun newBuilder(): JsApiResponseBuilder {
            return JsApiResponseBuilder()
        }
    }
}
