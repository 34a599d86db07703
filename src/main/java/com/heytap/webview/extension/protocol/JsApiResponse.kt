/*
 * Holds the fixed JS API result codes, each pairing an integer code with a message. Either value
 * can be written as a JSON object with "code" and "msg" keys, and toString returns that JSON text.
 */
package com.heytap.webview.extension.protocol

import org.json.JSONException
import org.json.JSONObject

enum class JsApiResponse private constructor(code: Int, message: String) {
    SUCCESS(0, "success!"),
    UNSUPPORTED_OPERATION(1, "unsupported operation!"),
    ILLEGAL_ARGUMENT(2, "illegal argument!"),
    PERMISSION_DENIED(3, "permission denied!");

    private var mCode: Int = 0
    private val mMessage: String

    init {
        this.mCode = code
        this.mMessage = message
    }

    fun code(): Int {
        return mCode
    }

    fun message(): String {
        return mMessage
    }

    override fun toString(): String {
        return toJSONObject().toString()
    }

    /**
     * A new object is built on each call, so callers can change it without touching the enum. For
     * example, SUCCESS gives {"code":0,"msg":"success!"}.
     */
    fun toJSONObject(): Any {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("code", mCode)
            jsonObject.put("msg", mMessage)
        } catch (e: JSONException) {
            // fields that cannot be written are left out
        }

        return jsonObject
    }
}
