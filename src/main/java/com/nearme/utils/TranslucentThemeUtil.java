/*
 * Sets NoTransparentTheme on the given activity only when the device runs exactly API level 26
 * (Android O); any exception from the theme call is printed and ignored.
 */
package com.nearme.utils;

import android.app.Activity;
import android.os.Build;

import com.heytap.nearx.uikit.utils.ThemeUtil;
import com.nearme.lib.common.R;

public final class TranslucentThemeUtil {


    public static void applyTranslucentTheme(Activity context) {
        // 仅在 Build.VERSION_CODES.O 上处理
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            try {
                ThemeUtil.setActivityTheme(context, new int[]{R.style.NoTransparentTheme});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
