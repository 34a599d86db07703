package com.heytap.baselib.cloudctrl

/**
 * One method of a config service interface, called with the proxy's arguments.
 */
abstract class ServiceMethod<T> {
    abstract fun invoke(args: Array<Any?>): T
}
