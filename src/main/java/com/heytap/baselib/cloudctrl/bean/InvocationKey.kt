package com.heytap.baselib.cloudctrl.bean

import java.lang.reflect.Method

/**
 * Identifies one call of a config service method: its module, the method and the arguments.
 */
class InvocationKey(val moduleId: Long, val method: Method, val args: Array<Any?>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is InvocationKey && moduleId == other.moduleId && method == other.method && args.contentEquals(other.args)
    }

    override fun hashCode(): Int = (moduleId.hashCode() * 31 + method.hashCode()) * 31 + args.contentHashCode()
}
