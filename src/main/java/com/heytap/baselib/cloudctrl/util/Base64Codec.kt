/*
 * Returns java.util's URL-and-filename-safe Base64 encoder on each call.
 */
package com.heytap.baselib.cloudctrl.util

import java.util.Base64

object Base64Codec {
    fun getUrlEncoder(): Base64.Encoder = Base64.getUrlEncoder()
}
