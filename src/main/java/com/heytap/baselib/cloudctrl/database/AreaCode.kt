package com.heytap.baselib.cloudctrl.database

/**
 * Region whose cloud config host is used.
 */
enum class AreaCode {
    CN,
    SEA,
    EU,
    SA
}
