/*
 * Wraps the JSON arguments of one JS API call and reads them with defaults instead of exceptions.
 */
package com.heytap.webview.extension.jsapi

import org.json.JSONObject

/**
 * The arguments of a JS API call.
 */
class JsApiObject(private val json: JSONObject = JSONObject()) {

    /**
     * Absent keys and JSON null both give null, so a null value never comes back as the text
     * "null".
     */
    fun getString(key: String): String? = if (json.has(key) && !json.isNull(key)) json.optString(key) else null

    fun getString(key: String, defaultValue: String): String = getString(key) ?: defaultValue

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = json.optBoolean(key, defaultValue)

    /**
     * Numeric strings are converted, so "5" gives 5, and anything else gives the default.
     */
    fun getInt(key: String, defaultValue: Int): Int = json.optInt(key, defaultValue)

    fun getJSONObject(key: String): JSONObject? = json.optJSONObject(key)

    override fun toString(): String = json.toString()

    companion object {
        @JvmStatic
        fun parse(arguments: String): JsApiObject {
            return try {
                JsApiObject(JSONObject(arguments))
            } catch (e: Exception) {
                // Malformed argument text gives an empty object, so every getter then returns its
                // default.
                JsApiObject()
            }
        }
    }
}
