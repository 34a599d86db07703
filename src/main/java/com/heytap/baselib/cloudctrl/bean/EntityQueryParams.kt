/*
 * Collects string query parameters; addParam replaces any earlier value stored under the same key.
 */
package com.heytap.baselib.cloudctrl.bean

data class EntityQueryParams private constructor(
    @JvmField val queryMap: MutableMap<String, String>,
    @JvmField var defaultValue: Any? = null
) {

    constructor() : this(mutableMapOf())

    fun addParam(key: String, value: String) {
        queryMap[key] = value
    }

}
