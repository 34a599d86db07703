package com.heytap.nearx.uikit.utils

import android.content.res.Resources

/**
 * Converts dp values to pixels using the system display density.
 */
object DensityUtil {
    /**
     * Read once from system resources, so app-level density overrides and later density changes
     * are not reflected.
     */
    private val density = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // Adding 0.5 rounds to nearest: 3 dp at density 2.75 gives 8.25 + 0.5, so 8 px.
        return (dp * density + 0.5f).toInt()
    }
}
