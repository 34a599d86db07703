/*
 * Checks whether the resources' configuration is in night mode, and turns off forced dark
 * rendering for a single view. On API 29 and above the public setter is used. Below that, the
 * setter is looked up by reflection, and any exception from the lookup or call is only logged.
 */
package com.heytap.nearx.uikit.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import com.heytap.nearx.uikit.log.NearLogger

object NearDarkModeUtil {
    /**
     * 通过资源， 根据uiMode与[android.content.res.Configuration.UI_MODE_NIGHT_MASK]和[android.content.res.Configuration.UI_MODE_NIGHT_YES]的值比较判断的结果。
     * 获取配置比较麻烦，但是通用
     * @param context
     * @return isNight
     */
    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        val configuration = context.resources.configuration
        // Infix and binds tighter than ==, so only the night bits are compared: uiMode 0x21 masked
        // with 0x30 gives 0x20, which equals UI_MODE_NIGHT_YES.
        return Configuration.UI_MODE_NIGHT_YES == configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    }

    /**
     * 禁止品牌自带的暗黑模式(hook)。
     *
     * @param view
     */
    @SuppressLint("PrivateApi")
    @JvmStatic
    fun disableForceDark(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.isForceDarkAllowed = false
        } else {
            //拿不到方法不影响后续执行
            try {
                // javaPrimitiveType selects the setForceDarkAllowed(boolean) signature rather than
                // one taking java.lang.Boolean.
                val method = View::class.java.getDeclaredMethod("setForceDarkAllowed", Boolean::class.javaPrimitiveType)
                method.isAccessible = true
                //false不让开启暗黑
                method.invoke(view, false)
            } catch (e: Exception) {
                NearLogger.e("NearDarkModeUtil", "not run in android Q, has not method setForceDarkAllowed")
            }

        }
    }
}
