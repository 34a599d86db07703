/*
 * Mutable description of one column: its name, Java type, primary-key flag and mode.
 */
package com.heytap.baselib.database.column

class ColumnInfo {
    var name: String? = null
    var javaType: Class<*>? = null
    var primaryKey: Boolean = false
    var mode: Int = 1
}
