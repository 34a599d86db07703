package com.heytap.baselib.database

/**
 * Which database file to open and the entity class whose @Table names the table.
 */
class TableConfig(val dbName: String, vararg val entities: Class<*>)
