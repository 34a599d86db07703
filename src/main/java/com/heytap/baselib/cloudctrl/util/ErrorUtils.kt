/*
 * Builds the IllegalArgumentException thrown for a bad service method and inspects reflective
 * types. parameterError adds a 1-based parameter number and passes to methodError, which calls
 * createError with no cause; createError formats the message and adds the method's class and name.
 * getRawType and hasUnresolvableType walk generic types recursively, and encodeName returns
 * name.md5().
 */
package com.heytap.baselib.cloudctrl.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Type checks and error building for config service methods.
 */
object ErrorUtils {

    fun methodError(method: Method, message: String, vararg args: Any): RuntimeException =
        createError(method, null, message, *args)

    fun createError(method: Method, cause: Throwable?, message: String, vararg args: Any): RuntimeException {
        // The message is a String.format pattern, so each %s in it takes the next element of args
        // in order.
        val text = String.format(message, *args)
        return IllegalArgumentException("$text\n    for method ${method.declaringClass.simpleName}.${method.name}", cause)
    }

    /**
     * index counts from 0, so index 0 gives "(parameter #1)"; the suffix is added before
     * formatting, so it is part of the pattern.
     */
    fun parameterError(method: Method, index: Int, message: String, vararg args: Any): RuntimeException =
        methodError(method, "$message (parameter #${index + 1})", *args)

    /**
     * A generic array maps to the class of a zero-length array of its component's raw type
     * (List<String>[] gives List[]); a type variable maps to Object, and a wildcard maps to its
     * first upper bound (? extends Number gives Number).
     */
    fun getRawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
        is TypeVariable<*> -> Any::class.java
        is WildcardType -> getRawType(type.upperBounds[0])
        else -> throw IllegalArgumentException("Unexpected type: $type")
    }

    fun getMapKeyType(mapType: ParameterizedType): Type = mapType.actualTypeArguments[0]

    fun containsTypeVariableOrWildcard(type: Type): Boolean = hasUnresolvableType(type)

    /**
     * True when a type variable or wildcard appears at any depth: Map<String, List<T>> is true,
     * and Map<String, List<Integer>> is false; a Class or null is false.
     */
    fun hasUnresolvableType(type: Type?): Boolean = when (type) {
        is Class<*> -> false
        is ParameterizedType -> type.actualTypeArguments.any { hasUnresolvableType(it) }
        is GenericArrayType -> hasUnresolvableType(type.genericComponentType)
        is TypeVariable<*>, is WildcardType -> true
        else -> false
    }

    /** A name safe for a file: the MD5 of the given one. */
    fun encodeName(name: String): String = name.md5()
}
