package com.heytap.baselib.cloudctrl.a

/**
 * Options attached to a method.
 */
@MustBeDocumented
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class MethodOptions(
        val timeout: Long = 0L,
        val async: Boolean = false
)
