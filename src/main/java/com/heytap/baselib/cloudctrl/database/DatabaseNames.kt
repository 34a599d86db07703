/*
 * Builds the update-check URL and builds, matches and parses database names of the form
 * moduleId@paramsMd5_version.
 */
package com.heytap.baselib.cloudctrl.database

import com.heytap.baselib.cloudctrl.bean.UpdateConfigItem
import com.heytap.baselib.cloudctrl.device.DeviceInfo
import com.heytap.baselib.cloudctrl.util.md5
import com.heytap.env.TestEnv

/**
 * The test environment host wins; otherwise the area picks a CDN host, any other area uses the
 * default one, and "/checkUpdate" is appended.
 */
fun configUrl(useTestEnv: Boolean, areaCode: AreaCode): String {
    val host = if (useTestEnv) {
        TestEnv.cloudConfigUrl()
    } else {
        when (areaCode) {
            AreaCode.EU -> "https://appconf-eu.cdn.example"
            AreaCode.SA -> "https://appconf-in.cdn.example"
            AreaCode.SEA -> "https://appconf-sgp.cdn.example"
            else -> "https://appconf.download.example"
        }
    }
    return StringBuilder(host).append("/checkUpdate").toString()
}

private val testEnv by lazy { Class.forName("com.heytap.env.TestEnv") }

private val dbNamePattern = Regex("^\\d+@\\d+-\\w+_\\d+\$")

fun String.matchModule(paramsMd5: String): Boolean {
    return Regex("^\\d+@$paramsMd5+_\\d+\$").matches(this)
}

/**
 * The regex expects the product id, a dash and the process name's hashCode, followed by word
 * characters and a numeric version.
 */
fun String.matchProduct(productId: Long, processName: String): Boolean {
    return Regex("^\\d+@$productId-${processName.hashCode()}\\w+_\\d+\$")
        .matches(this)
}

/**
 * It joins the id's hashCode with the MD5 of the object's toString().
 */
fun DeviceInfo.genMD5(): String {
    return "${id.hashCode()}${toString().md5()}"
}

/**
 * "12@abc_3" gives (12, 3). A name without "_" or with non-numeric parts throws.
 */
internal fun String.parseDBName(): Pair<Long, Int> {
    val parts = split("_")
    val moduleId = parts[0].split("@")[0].toLong()
    val version = parts[1].toInt()

    return moduleId to version
}

fun buildDBName(
    moduleId: Long,
    version: Int,
    paramsMd5: String
): String {
    return "${moduleId}@${paramsMd5}_$version"
}

fun UpdateConfigItem.databaseName(paramsMd5: String): String {
    // A null id or version is written as 0.
    return buildDBName(id ?: 0, version ?: 0, paramsMd5)
}
