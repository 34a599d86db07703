package com.heytap.baselib.database.annotation

/**
 * description: 注册数据表
 *
 * 类上添加注解，表示其可以通过ORM被创建为数据表
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Table(
    val version: Int /* 表结构变更版本号 */ = 1,
    val name: String = "" /* 数据表名 */)
