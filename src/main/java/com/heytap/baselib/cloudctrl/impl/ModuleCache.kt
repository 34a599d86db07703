/*
 * Keeps a TapDatabase handle for one module's database file and answers queries against it as
 * CoreEntity rows. The file name comes from buildDBName, using the module id, a version read from
 * preferences and the md5. A handle is opened only when that file exists on disk: first in init,
 * then when save reports a new file name for this module, and lazily in load when no handle is
 * open or the current file has gone. isValid reports whether a handle is open and its file still
 * exists.
 */
package com.heytap.baselib.cloudctrl.impl

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import com.heytap.baselib.cloudctrl.b.CacheStore
import com.heytap.baselib.cloudctrl.bean.CoreEntity
import com.heytap.baselib.cloudctrl.bean.EntityQueryParams
import com.heytap.baselib.cloudctrl.database.buildDBName
import com.heytap.baselib.database.TableConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.query.QueryParams

/**
 * Module cache store, provides the cached query instance of a module database.
 */
internal class ModuleCache(
    private val context: Context,
    private val moduleId: Long,
    private var md5: String,
    private val preferences: SharedPreferences
) : CacheStore<CoreEntity> {

    @Suppress("unused")
    private val mode = Context.MODE_PRIVATE

    // Database name, replaced when save() is called for this module
    private var tableName: String = buildTableName()
    /**
     * Null until a database file for this module is found; every query in load goes through this
     * handle.
     */
    private var chaos: TapDatabase? = null

    init {
        if (chaos == null && !tableName.isNullOrEmpty()) {
            val path = context.getDatabasePath(tableName)
            if (path != null && path.exists()) {
                synchronized(this) {
                    if (chaos == null) {
                        chaos = TapDatabase(
                            context, TableConfig(
                                tableName,
                                CoreEntity::class.java
                            )
                        )
                    }
                }
            }
        }
    }

    override fun save(id: Long, moduleName: String) {
        // Calls for another module id, or for a name whose file does not exist, leave the current
        // handle and name untouched.
        if (moduleId == id) {
            val dbName = moduleName
            val path = context.getDatabasePath(dbName)
            if (path != null && path.exists()) {
                tableName = moduleName
                synchronized(this) {
                    chaos = TapDatabase(
                        context, TableConfig(
                            moduleName,
                            CoreEntity::class.java
                        )
                    )
                }
            }
        }
    }

    private fun buildTableName(): String {
        // The version is the int stored under the module id's decimal string, or 0 when no value
        // is stored.
        return buildDBName(moduleId, preferences.getInt(moduleId.toString(), 0), md5)
    }

    override fun isValid(): Boolean {
        if (chaos != null) {
            val path = context.getDatabasePath(tableName)
            return path != null && path.exists()
        } else {
            return false
        }
    }

    /**
     * Find any matches data from cached module.
     * @param queryParams
     * [EntityQueryParams]
     */
    override fun load(queryParams: EntityQueryParams): List<CoreEntity> {
        // Re-derives the name so a newer stored version is picked up; if that file is also
        // missing, any existing handle is kept as it is.
        if (chaos == null || context.getDatabasePath(tableName)?.exists() == false) {
            val dbName = buildTableName()
            val path = context.getDatabasePath(dbName)
            if (path.exists()) {
                this.tableName = dbName
                synchronized(dbName) {
                    chaos = TapDatabase(
                        context,
                        TableConfig(dbName, CoreEntity::class.java)
                    )
                }
            }
        }
        // With no handle open, the result is an empty list rather than null.
        return chaos?.let {
            val map = queryParams.queryMap
            // Each key n becomes column data<n>, so {1=a, 3=b} gives "data1 = ? and data3 = ?"
            // with args [a, b]. Keys and values iterate in the same map order, so the args line up
            // with the columns. A null or empty map queries all rows.
            val params = if (map.isNullOrEmpty()) {
                QueryParams()
            } else {
                QueryParams(
                    selection = map.keys.joinToString(" = ? and ") { key -> "data$key" } + " = ?",
                    selectionArgs = map.values.toTypedArray()
                )
            }
            it.query(params, CoreEntity::class.java)
        }?.let {
            if (it.isEmpty()) {
                emptyList()
            } else {
                // Copies all twenty columns of each ContentValues row, as strings, into a
                // CoreEntity.
                it.map { result ->
                    // Build for convert
                    CoreEntity(
                        result.getAsString("data1"),
                        result.getAsString("data2"),
                        result.getAsString("data3"),
                        result.getAsString("data4"),
                        result.getAsString("data5"),
                        result.getAsString("data6"),
                        result.getAsString("data7"),
                        result.getAsString("data8"),
                        result.getAsString("data9"),
                        result.getAsString("data10"),
                        result.getAsString("data11"),
                        result.getAsString("data12"),
                        result.getAsString("data13"),
                        result.getAsString("data14"),
                        result.getAsString("data15"),
                        result.getAsString("data16"),
                        result.getAsString("data17"),
                        result.getAsString("data18"),
                        result.getAsString("data19"),
                        result.getAsString("data20")
                    )
                }
            }
        } ?: emptyList()
    }

}
