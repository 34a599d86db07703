package com.platform.usercenter.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the app shows its day (light) theme.
 */
public class DayNightThemeUtils {
    private DayNightThemeUtils() {
    }

    /** True in day mode (dark text on light bars), false in night mode. */
    public static boolean getDarkLightStatus(Context context) {
        if (context == null) {
            return true;
        }
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode != Configuration.UI_MODE_NIGHT_YES;
    }
}
