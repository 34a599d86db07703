/*
 * Defines a per-module cache that records a save time and md5, reports whether its data is valid
 * and loads entities matching query parameters; the Defaults companion supplies a creator that
 * builds a ModuleCache from the given context, preferences, module id and md5.
 */
package com.heytap.baselib.cloudctrl.b

import android.content.Context
import android.content.SharedPreferences
import com.heytap.baselib.cloudctrl.bean.CoreEntity
import com.heytap.baselib.cloudctrl.bean.EntityQueryParams
import com.heytap.baselib.cloudctrl.impl.ModuleCache

interface CacheStore<T> {
    companion object Defaults {
        val creator: Creator<CoreEntity> = object : Creator<CoreEntity> {
            override fun create(context: Context, sp: SharedPreferences, moduleId: Long, md5: String): CacheStore<CoreEntity>? {
                return ModuleCache(context, moduleId, md5, sp)
            }
        }
    }

    /**
     * Lets callers plug in their own store; the signature allows create to return null.
     */
    interface Creator<T> {
        fun create(context: Context, sp: SharedPreferences, moduleId: Long, md5: String): CacheStore<T>?
    }

    fun save(time: Long, md5: String)

    fun isValid(): Boolean

    fun load(queryParams: EntityQueryParams): List<T>?

}
