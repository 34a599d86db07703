package com.heytap.baselib.cloudctrl.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.security.MessageDigest

object CloudCtrlUtils {
    /** Name of the current process, or null when it can't be found. */
    fun processName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
            ?: context.applicationInfo?.processName
    }
}

/** Lower-case hex MD5 of the string's UTF-8 bytes. */
fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { String.format("%02x", it) }
}
