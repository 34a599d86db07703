package com.heytap.baselib.cloudctrl.bean

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object Util {
    /**
     * The generic supertype [toResolve] of [context] (whose raw class is [rawType]), e.g.
     * Map<String, X> for a HashMap<String, X> parameter; null when it can't be found.
     */
    fun getSupertype(context: Type, rawType: Class<*>, toResolve: Class<*>): Type? {
        if (toResolve == rawType) {
            return context
        }
        if (toResolve.isInterface) {
            rawType.interfaces.forEachIndexed { i, iface ->
                if (iface == toResolve) {
                    return rawType.genericInterfaces[i]
                }
                if (toResolve.isAssignableFrom(iface)) {
                    return getSupertype(rawType.genericInterfaces[i], iface, toResolve)
                }
            }
        }
        val superclass = rawType.superclass ?: return null
        if (toResolve.isAssignableFrom(superclass)) {
            return getSupertype(rawType.genericSuperclass, superclass, toResolve)
        }
        return (context as? ParameterizedType)?.takeIf { toResolve.isAssignableFrom(rawType) }
    }
}
