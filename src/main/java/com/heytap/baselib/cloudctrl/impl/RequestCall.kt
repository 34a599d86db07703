/*
 * Reads the cached rows of the method's module each time items is accessed and converts them to T.
 * Every parameter handler is applied in argument order to a fresh query. A converter that is also
 * a Transformer may then rewrite the conditions before the module store loads.
 */
package com.heytap.baselib.cloudctrl.impl

import com.heytap.baselib.cloudctrl.CloudConfigController
import com.heytap.baselib.cloudctrl.b.Converter
import com.heytap.baselib.cloudctrl.b.Transformer
import com.heytap.baselib.cloudctrl.bean.CoreEntity
import com.heytap.baselib.cloudctrl.bean.EntityQueryParams
import com.heytap.baselib.cloudctrl.bean.RequestMethod

/**
 * One call of a config service method: reads the matching rows of its module's cached config
 * and converts them to the method's result type.
 */
internal class RequestCall<T>(
    private val controller: CloudConfigController,
    private val methodMeta: RequestMethod,
    private val args: Array<Any?>,
    private val converter: Converter<CoreEntity, T>
) : ItemsSource<T> {

    override val items: List<T>?
        get() {
            val store = controller.modulesCache[methodMeta.key] ?: return null
            // A missing or invalid store gives null, not an empty list; the list and single
            // adapters turn that into an empty list or null.
            if (!store.isValid()) {
                return null
            }
            val params = EntityQueryParams()
            methodMeta.parameterHandlers.forEachIndexed { index, handler ->
                handler.apply(params, args.getOrNull(index))
            }
            @Suppress("UNCHECKED_CAST")
            (converter as? Transformer<Map<String, String>, Map<String, String>>)?.let {
                val mapped = it.transform(params.queryMap.toMap())
                params.queryMap.clear()
                params.queryMap.putAll(mapped)
            }
            return store.load(params)?.mapNotNull { converter.convert(it as CoreEntity) }
        }
}
