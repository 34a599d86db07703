/*
 * Lets the host app supply a debug flag, cache clearing, event logging, preferences, an HTTP
 * client and a Logger.
 */
package com.heytap.baselib.cloudctrl.database

import android.content.SharedPreferences
import com.heytap.baselib.net.HttpClient
import com.heytap.common.Logger

interface CloudCtrlHost {

    fun isDebuggable(): Boolean

    fun clearCache()

    fun logEvent(eventId: Long, params: String)

    fun getPrefs(): SharedPreferences

    fun getNetClient(): HttpClient

    fun getCommonConfig(): Logger

}
