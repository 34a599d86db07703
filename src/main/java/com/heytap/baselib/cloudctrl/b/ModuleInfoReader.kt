/*
 * Reads a module id and version pair from a service class; the default reader takes both from its
 * ModuleInfo annotation.
 */
package com.heytap.baselib.cloudctrl.b

import com.heytap.baselib.cloudctrl.a.ModuleInfo

interface ModuleInfoReader{

    companion object ModuleDefaults {
        val reader: ModuleInfoReader = object : ModuleInfoReader {
            override fun readModuleInfo(service: Class<*>): Pair<Long, Int> {
                val moduleAnnotation = service.getAnnotation(ModuleInfo::class.java)
                // getAnnotation returns null when the class lacks ModuleInfo, so this check throws
                // IllegalArgumentException and otherwise smart-casts the value.
                require(moduleAnnotation is ModuleInfo) {
                    "make sure you have set annotation with Module"
                }

                // Rejects the annotation's default id of -1, so the class must set an id of zero
                // or more.
                require(moduleAnnotation.id >= 0) {
                    "make sure you have set correct module id"
                }

                return Pair(moduleAnnotation.id, moduleAnnotation.version)
            }
        }
    }

    fun readModuleInfo(provider: Class<*>): Pair<Long, Int>
}
