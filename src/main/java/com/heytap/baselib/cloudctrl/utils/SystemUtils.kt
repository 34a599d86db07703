package com.heytap.baselib.cloudctrl.utils

import android.content.Context
import android.os.Build

object SystemUtils {
    /** The system's product name, or null when the device has none. */
    @Suppress("UNUSED_PARAMETER")
    fun getSystemProductId(context: Context): String? = Build.PRODUCT
}
