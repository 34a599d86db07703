package com.heytap.baselib.cloudctrl.a

/**
 * Flag annotation for a parameter.
 */
@MustBeDocumented
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ParameterFlag
