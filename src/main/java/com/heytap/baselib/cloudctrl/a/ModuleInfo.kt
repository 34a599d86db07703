package com.heytap.baselib.cloudctrl.a

/**
 * Id and version of the module a service class belongs to; the id must not be negative.
 **/
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ModuleInfo(
        val id: Long = -1L,
        val version: Int = 0
)
