/*
 * Maps Java classes to database type names, registers sets of classes, and lists the registered
 * class names, either all of them or only those after a given patch version.
 */
package com.heytap.baselib.database.annotation.mapping

internal interface TypeMapper {
    /**
     * nameOf
     *
     * 获取类型的数据库类型
     */
    fun nameOf(type: Class<*>): String

    /**
     * listNames
     *
     * 获取该版本所有类
     */
    fun listNames(): Array<String>

    /**
     * listNamesFor
     *
     * 获取该版本指定版本后所有类
     */
    fun listNamesFor(patchVersion: Int): Array<String>

    /**
     * register
     *
     * 注册类集合
     */
    fun register(types: Array<Class<*>>)
}
