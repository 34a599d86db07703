/*
 * Attaches a blur helper to the app bar layout once. It stops when the holder's weakly held view
 * is gone or the layout already has a helper; otherwise it builds the helper, gives it the
 * layout's blur color, stores it and queues a redraw, logging any exception.
 */
package com.heytap.nearx.uikit.widget

import com.heytap.nearx.uikit.log.NearLogger
import com.heytap.nearx.uikit.internal.utils.blur.ColorBlurUtil

/**
 * @Description: 模糊配置Runnable
 */
internal class ColorBlurSetupRunnable(
    private val holder: NearAppBarLayout.ColorBlurHolder,
    private val layout: NearAppBarLayout
) : Runnable {

    override fun run() {
        try {
            if (holder.viewRef.get() == null || layout.colorBlurUtil != null) {
                return
            }

            val colorBlurUtil = ColorBlurUtil(layout)
            // The weak reference is read again after construction, so a view cleared meanwhile
            // leaves the layout without a helper.
            if (holder.viewRef.get() == null) {
                return
            }
            colorBlurUtil.setBlurColor(layout.getBlurColorId())
            layout.colorBlurUtil = colorBlurUtil
            layout.post { layout.invalidate() }
        } catch (e: Exception) {
            NearLogger.logException(e)
        }
    }

}
