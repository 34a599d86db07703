package com.heytap.baselib.cloudctrl.device

/**
 * The device and app conditions a config update is matched against.
 */
data class DeviceInfo(
    val productId: String,
    val region: String,
    val model: String,
    val androidVersion: String,
    val channelId: String,
    val buildNumber: String,
    val romVersion: String,
    val packageName: String = "",
    val versionCode: Int = 0,
    val processName: String = ""
) {
    /** Databases are kept per process. */
    val id: String get() = processName
}
