/*
 * Maps cloud config records (CoreEntity, with string columns data1 onward) to a requested type,
 * and maps maps keyed by field name onto column-order keys. The factory creates one BeanConverter
 * per target type. For primitives and String, convert reads data1 directly; for other types it
 * builds an instance and fills each field annotated with FieldOrder from the column whose number
 * matches its order. transform goes the other way for query input, turning field names into order
 * numbers. Both reflective paths print a failure and rethrow it as IllegalArgumentException.
 */
package com.heytap.baselib.cloudctrl.impl

import com.heytap.baselib.cloudctrl.CloudConfigController
import com.heytap.baselib.cloudctrl.a.FieldOrder
import com.heytap.baselib.cloudctrl.b.Converter
import com.heytap.baselib.cloudctrl.b.Transformer
import com.heytap.baselib.cloudctrl.bean.CoreEntity
import java.lang.reflect.Type

internal class BeanConverter<T>
constructor(
    private val type: Type,
    private val annotations: Array<out Annotation>, private val retrofit: CloudConfigController
) : Converter<CoreEntity, T?>, Transformer<Map<String, String>, Map<String, String>> {

    companion object {
        @JvmStatic
        val factory: Converter.Factory = object : Converter.Factory() {
            // Called once per target type; the cast only adapts the nullable result type, so the
            // converter can still return null.
            override fun <T> responseBodyConverter(
                type: Type,
                annotations: Array<out Annotation>,
                retrofit: CloudConfigController
            ): Converter<CoreEntity, T> {
                @Suppress("UNCHECKED_CAST")
                return BeanConverter<T>(type, annotations, retrofit) as Converter<CoreEntity, T>
            }
        }

        /**
         * Parses one column for a field type. Only primitive numeric and boolean types and String
         * match, so a boxed Integer field or any other type yields null and is left unset.
         * Unparseable numbers also give null, and a boolean is true only for "true" in any case,
         * so "yes" gives false.
         */
        private fun parseValue(valueOfField: String, type: Type): Any? {
            return when (type) {
                java.lang.Short.TYPE -> valueOfField.toShortOrNull()
                java.lang.Integer.TYPE -> valueOfField.toIntOrNull()
                java.lang.Long.TYPE -> valueOfField.toLongOrNull()
                java.lang.Float.TYPE -> valueOfField.toFloatOrNull()
                java.lang.Double.TYPE -> valueOfField.toDoubleOrNull()
                java.lang.Boolean.TYPE -> valueOfField.toBoolean()
                String::class.java -> valueOfField
                else -> null
            }
        }
    }

    override fun convert(value: CoreEntity): T? {
        // Scalars come from data1 alone: Integer.TYPE with data1 "42" gives 42, and "4x" gives
        // null.
        return when (type) {
            java.lang.Short.TYPE -> value.data1.toShortOrNull()
            java.lang.Integer.TYPE -> value.data1.toIntOrNull()
            java.lang.Long.TYPE -> value.data1.toLongOrNull()
            java.lang.Float.TYPE -> value.data1.toFloatOrNull()
            java.lang.Double.TYPE -> value.data1.toDoubleOrNull()
            java.lang.Boolean.TYPE -> value.data1.toBoolean()
            String::class.java -> value.data1
            else -> buildFromRecord(value)
        } as? T?
    }

    override fun transform(value: Map<String, String>): Map<String, String> {
        return mapFields(value)
    }

    /**
     * Example: a field name annotated with order 3 and input {name=a} gives {3=a}. Input keys with
     * no matching field are dropped, and so are fields without FieldOrder. Primitive types fail
     * isAssignableFrom and String is excluded, so both return the input unchanged. A type that is
     * not a Class fails the cast, which is rethrown.
     */
    private fun mapFields(value: Map<String, String>): Map<String, String> {
        return try {
            val javaType: Class<*> = type as Class<*>
            if (Object::class.java.isAssignableFrom(javaType) && javaType != String::class.java) {
                val data = mutableMapOf<String, String>()
                javaType.declaredFields
                    .filter { value.containsKey(it.name) }
                    .forEach {
                        // If two fields share an order, the one that comes later in declaredFields
                        // overwrites the key.
                        it.getAnnotation(FieldOrder::class.java)?.also { order ->
                            data[order.order.toString()] = value[it.name].toString()
                        }
                    }
                return data
            } else {
                return value
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalArgumentException(e)
        }
    }

    private fun buildFromRecord(record: CoreEntity): T? {
        try {
            val javaType: Class<*> = type as Class<*>
            // Needs an accessible no-arg constructor; otherwise newInstance throws, and the
            // exception is rethrown below.
            val instance: T = javaType.newInstance() as? T ?: return null

            javaType.declaredFields.forEach { field ->
                field.getAnnotation(FieldOrder::class.java)?.also { order ->
                    val data: Any? = when (order.order) {
                        1 -> parseValue(record.data1, field.type)
                        2 -> parseValue(record.data2, field.type)
                        3 -> parseValue(record.data3, field.type)
                        4 -> parseValue(record.data4, field.type)
                        5 -> parseValue(record.data5, field.type)
                        6 -> parseValue(record.data6, field.type)
                        7 -> parseValue(record.data7, field.type)
                        8 -> parseValue(record.data8, field.type)
                        9 -> parseValue(record.data9, field.type)
                        10 -> parseValue(record.data10, field.type)
                        11 -> parseValue(record.data11, field.type)
                        12 -> parseValue(record.data12, field.type)
                        13 -> parseValue(record.data13, field.type)
                        14 -> parseValue(record.data14, field.type)
                        15 -> parseValue(record.data15, field.type)
                        16 -> parseValue(record.data16, field.type)
                        17 -> parseValue(record.data17, field.type)
                        18 -> parseValue(record.data18, field.type)
                        19 -> parseValue(record.data19, field.type)
                        else -> null
                    }
                    // A null parse keeps the field's constructor default instead of setting null;
                    // setting isAccessible allows private fields to be written.
                    data?.also {
                        field.isAccessible = true
                        field.set(instance, data)
                    }
                }
            }
            return instance
        } catch (e: Exception) {
            e.printStackTrace()
            throw IllegalArgumentException(e)
        }
    }
}
