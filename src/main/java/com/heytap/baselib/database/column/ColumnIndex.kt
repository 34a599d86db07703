/*
 * A mutable pair of a column name and an integer position, defaulting to null and 0.
 */
package com.heytap.baselib.database.column

class ColumnIndex {
    var name: String? = null
    var position: Int = 0
}
