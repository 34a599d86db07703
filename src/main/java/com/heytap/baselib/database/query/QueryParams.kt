package com.heytap.baselib.database.query

/**
 * Only selection and its arguments can be set; every other clause is fixed at null or false, so
 * queries built from this are never distinct, grouped, ordered or limited.
 */
class QueryParams(val selection: String? = null, val selectionArgs: Array<String>? = null) {
    val distinct: Boolean = false      // true if you want each row to be unique, false otherwise.
    val columns: Array<String>? = null   // The columns to return for each row
    val groupBy: String? = null      // A filter declaring how to group rows, formatted as an SQL
    // GROUP BY clause (excluding the GROUP BY itself). Passing null
    // will cause the rows to not be grouped.
    val having: String? = null       // A filter declare which row groups to include in the cursor,
    // if row grouping is being used, formatted as an SQL HAVING
    // clause (excluding the HAVING itself).  Passing null will cause
    // all row groups to be included, and is required when row
    // grouping is not being used.
    val orderBy: String? = null      // How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself).  Passing null will use the default sort order, which may be unordered.
    val limit: String? = null        // Limits the number of rows returned by the query, formatted as LIMIT clause. Passing null denotes no LIMIT clause.
}
