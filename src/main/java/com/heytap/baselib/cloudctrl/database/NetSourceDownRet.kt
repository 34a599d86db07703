package com.heytap.baselib.cloudctrl.database

import com.heytap.baselib.cloudctrl.bean.UpdateConfigItem

/**
 * Holds the download result: whether a verified file exists, its path, and the config item.
 */
internal data class NetSourceDownRet(
    val isDBValid: Boolean,
    val tempDBFile: String?,
    val updateConfig: UpdateConfigItem
)
