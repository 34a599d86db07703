package com.heytap.baselib.cloudctrl.a

/**
 * Name given to a parameter.
 */
@MustBeDocumented
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ParameterName(val value: String = "")
