/*
 * Reads the model, the Android release and the build display string from android.os.Build, each
 * falling back to an empty string.
 */
package com.heytap.baselib.cloudctrl.device

import android.content.Context
import android.os.Build

/**
 * Reads the device's model and versions.
 */
class DeviceInfoProvider(private val context: Context) {

    val androidVersion: String get() = Build.VERSION.RELEASE ?: ""

    val romVersion: String get() = Build.DISPLAY ?: ""

    fun getModel(): String = Build.MODEL ?: ""
}
