package com.heytap.baselib.cloudctrl.impl

import com.heytap.baselib.cloudctrl.bean.EntityQueryParams
import com.heytap.baselib.cloudctrl.util.ErrorUtils
import java.lang.reflect.Method

/**
 * Puts one argument of a config service call into the query: as the default value (Marker), as
 * a named condition (Named) or as a map of conditions (QueryMap).
 */
abstract class ParameterHandler<T> {

    abstract fun apply(params: EntityQueryParams, value: T?)

    class Marker(private val method: Method, private val index: Int) : ParameterHandler<Any>() {
        override fun apply(params: EntityQueryParams, value: Any?) {
            params.defaultValue = value
        }
    }

    class Named(private val method: Method, private val index: Int, private val name: String) : ParameterHandler<Any>() {
        override fun apply(params: EntityQueryParams, value: Any?) {
            if (value != null) {
                params.addParam(name, value.toString())
            }
        }
    }

    class QueryMap(private val method: Method, private val index: Int) : ParameterHandler<Any>() {
        override fun apply(params: EntityQueryParams, value: Any?) {
            val map = value as? Map<*, *> ?: throw ErrorUtils.parameterError(method, index, "Query map was null")
            map.forEach { (key, entry) ->
                if (key != null && entry != null) {
                    params.addParam(key.toString(), entry.toString())
                }
            }
        }
    }
}
