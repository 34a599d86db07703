package com.heytap.baselib.cloudctrl.a

/**
 * Marker annotation for a parameter.
 **/
@MustBeDocumented
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ParameterMarker
