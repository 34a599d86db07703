package com.heytap.baselib.database.annotation

/**
 * description: 注册数据字段
 *
 * 属性上添加的注解表示其为数据表的一个键
 *
 * 字段为字符串时，可以添加[length]参数，表示指定[CharSequence]的长度
 *
 * 可以通过[primaryKey]设置为主键
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(
    val length: Int = 1 /* CharSequence长度，默认为1 */,
    val name: String = "" /* 字段名 */,
    val primaryKey: Boolean = false /* 是否设置主键，默认为false */)
