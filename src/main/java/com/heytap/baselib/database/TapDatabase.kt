/*
 * Reads rows from the database file named by TableConfig, opening it read-only for each query and
 * closing it afterwards. The table is the entity's @Table name, or the class's simple name when
 * that is absent or empty. QueryParams fields go straight to SQLiteDatabase.query, and each row is
 * copied into its own ContentValues.
 */
package com.heytap.baselib.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.heytap.baselib.database.annotation.Table
import com.heytap.baselib.database.query.QueryParams

/**
 * Read access to a config database file: rows of an entity's table as ContentValues.
 */
class TapDatabase(private val context: Context, private val config: TableConfig) {

    fun query(params: QueryParams, entity: Class<*>): List<ContentValues>? {
        // An annotation with name "" counts as absent, so the class's simple name is used.
        val table = entity.getAnnotation(Table::class.java)?.name?.takeIf { it.isNotEmpty() } ?: entity.simpleName
        val path = context.getDatabasePath(config.dbName)
        // A missing file gives null, while an existing table with no matching rows gives an empty
        // list.
        if (!path.exists()) {
            return null
        }
        val db = SQLiteDatabase.openDatabase(path.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
        try {
            db.query(params.distinct, table, params.columns, params.selection, params.selectionArgs,
                params.groupBy, params.having, params.orderBy, params.limit).use { cursor ->
                val rows = ArrayList<ContentValues>(cursor.count)
                while (cursor.moveToNext()) {
                    val values = ContentValues()
                    DatabaseUtils.cursorRowToContentValues(cursor, values)
                    rows.add(values)
                }
                return rows
            }
        } finally {
            // This runs even when the query throws; the cursor is closed first by use.
            db.close()
        }
    }
}
