package com.heytap.baselib.cloudctrl.a

/**
 * Order of the annotated field.
 **/
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldOrder(
        val order: Int = 0)
