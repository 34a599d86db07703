/*
 * Converts a value of type F into T and may throw IOException; the base Factory returns null from
 * responseBodyConverter unless a subclass overrides it.
 */
package com.heytap.baselib.cloudctrl.b

import com.heytap.baselib.cloudctrl.CloudConfigController
import com.heytap.baselib.cloudctrl.bean.CoreEntity
import java.io.IOException
import java.lang.reflect.Type

interface Converter<F, T> {

    @Throws(IOException::class)
    fun convert(value: F): T
    open class Factory {
        open fun <T> responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: CloudConfigController): Converter<CoreEntity,T>? = null
    }
}
