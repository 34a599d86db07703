package com.heytap.baselib.cloudctrl.device

/**
 * What the app tells the cloud config about itself: its channel, build number and region.
 */
data class DeviceParams(val channel: String = "", val buildNo: String = "", val region: String = "")
