/*
 * Turns a reflected method into a RequestMethod that carries a numeric key, the method and one
 * ParameterHandler per parameter. Builder reads the method's annotations, generic parameter types
 * and parameter annotations once, when it is constructed. parseKey takes the key and async flag
 * from MethodOptions, or asks the controller for the declaring class's module info.
 * parseParameters fills parameterHandlers index by index, and because that array is lateinit it
 * has to run before anything reads the array.
 */
package com.heytap.baselib.cloudctrl.bean

import com.heytap.baselib.cloudctrl.CloudConfigController
import com.heytap.baselib.cloudctrl.a.MethodOptions
import com.heytap.baselib.cloudctrl.a.ParameterFlag
import com.heytap.baselib.cloudctrl.a.ParameterMarker
import com.heytap.baselib.cloudctrl.a.ParameterName
import com.heytap.baselib.cloudctrl.impl.ParameterHandler
import com.heytap.baselib.cloudctrl.util.ErrorUtils
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Holds a finished build: the key, the source method, and handlers indexed by parameter position.
 */
class RequestMethod internal constructor(
    val key: Long,
    val method: Method,
    val parameterHandlers: Array<ParameterHandler<Any>>,
) {
    companion object {

    }

    class Builder(private val cloudCtrl: CloudConfigController, val method: Method) {

        private val methodAnnotations: Array<Annotation> = method.annotations
        private val parameterTypes: Array<Type> = method.genericParameterTypes
        private val parameterAnnotations: Array<Array<Annotation>> = method.parameterAnnotations
        /**
         * The slots are nullable so the array can be allocated before it is filled. Once
         * parseParameters returns, each slot holds the handler chosen for that parameter, because
         * an empty slot throws first.
         */
        lateinit var parameterHandlers: Array<ParameterHandler<Any>?>

        // Reads the key from the method annotation, falling back to the declaring class.
        fun parseKey(): Pair<Long, Boolean> {
            var key = -1L
            var async = false
            methodAnnotations.forEach { annotation ->
                when (annotation) {
                    is MethodOptions -> {
                        // A second MethodOptions is reported through ErrorUtils.methodError. The
                        // key is taken from the annotation's timeout value and async from its
                        // async value.
                        if (key >= 0) ErrorUtils.methodError(
                            method,
                            "unsupport duplicate Key annotation"
                        )
                        key = annotation.timeout
                        async = annotation.async
                    }
                }
            }
            // If there is no non-negative method-level key, the first element of the declaring
            // class's module info is used and async keeps its false default. Example: no
            // MethodOptions and module info (7, …) gives (7, false).
            if (key < 0) {
                val clazz = method.declaringClass
                key = cloudCtrl.getModuleInfo(clazz).first
            }
            return if (key >= 0) key to async else throw IllegalArgumentException("Key method annotation is required.")
        }

        // Builds exactly one handler per parameter from its annotations.
        fun parseParameters(parseDefaultValue: Boolean) {
            val parameterCount: Int = parameterAnnotations.size
            // The array is allocated again on every call, so handlers from an earlier call are
            // discarded; with zero parameters it is empty.
            parameterHandlers = arrayOfNulls(parameterCount)
            var defaultHandler: ParameterHandler<Any>? = null
            var handler: ParameterHandler<Any>?
            for (p in 0 until parameterCount) {
                val parameterType: Type = parameterTypes[p]
                val parameterAnnotations = parameterAnnotations[p]
                handler = null
                for (annotation in parameterAnnotations) {
                    // Annotations other than the three recognised ones map to null and are
                    // skipped, so they neither count as a handler nor raise an error.
                    val annotationAction: ParameterHandler<Any>? = when (annotation) {
                        is ParameterMarker -> {
                            validateParameterType(p, parameterType)
                            ParameterHandler.Marker(method, p)
                        }
                        is ParameterName -> {
                            validateParameterType(p, parameterType)
                            ParameterHandler.Named(method, p, annotation.value)
                        }
                        is ParameterFlag -> {
                            validateParameterType(p, parameterType)
                            // Checks the raw class first, then the Map supertype resolved from the
                            // declared type, whose key type must be String. Example: Map<String,
                            // String> passes, while Map<Int, String> reaches the key check and is
                            // rejected.
                            val rawParameterType = ErrorUtils.getRawType(parameterType)
                            if (!Map::class.java.isAssignableFrom(rawParameterType)) throw ErrorUtils.parameterError(
                                method,
                                p,
                                "@QueryMap parameter type must be Map."
                            )
                            val mapType =
                                Util.getSupertype(parameterType, rawParameterType, Map::class.java)
                                    ?: throw ErrorUtils.parameterError(
                                        method,
                                        p,
                                        "Map must include generic types (e.g., Map<String, String>)"
                                    )
                            if (mapType !is ParameterizedType) throw ErrorUtils.parameterError(
                                method,
                                p,
                                "Map must include generic types (e.g., Map<String, String>)"
                            )
                            val keyType: Type = ErrorUtils.getMapKeyType(mapType)
                            if (String::class.java != keyType) throw ErrorUtils.parameterError(
                                method,
                                p,
                                "@QueryMap keys must be of type String: $keyType"
                            )
                            ParameterHandler.QueryMap(method, p)
                        }
                        else -> null
                    }
                    if (annotationAction == null) {
                        continue
                    }
                    if (handler != null) throw ErrorUtils.parameterError(
                        method,
                        p,
                        "Multiple annotations found, only one allowed."
                    )
                    handler = annotationAction
                }
                // Example: for (@ParameterName("k") a: String, m: Map<String, String>) this throws
                // at index 1, because m carries no recognised annotation.
                if (handler == null)
                    throw ErrorUtils.parameterError(method, p, "No annotation found.")
                parameterHandlers[p] = handler
                val h = parameterHandlers[p]
                if (h is ParameterHandler.Marker) {
                    if (defaultHandler != null) ErrorUtils.methodError(
                        method,
                        "unspport duplicate default annotation"
                    )
                    defaultHandler = h
                }
            }
            // When a default value is requested, some parameter has to be a Marker, so a method
            // with no parameters always reaches this report.
            if (parseDefaultValue && defaultHandler == null)
                ErrorUtils.methodError(
                    method,
                    "you must annotate at least one param with @Default if you want a default value"
                )
        }

        /**
         * Shared by all three annotation cases and run before any handler is built, so a type that
         * contains a type variable or wildcard is rejected with its index and type in the message.
         */
        private fun validateParameterType(index: Int, type: Type) {
            if (ErrorUtils.containsTypeVariableOrWildcard(type)) {
                throw ErrorUtils.parameterError(
                    method,
                    index,
                    "Parameter type must not include a type variable or wildcard: %s",
                    type
                )
            }
        }

    }
}
