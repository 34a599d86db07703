package com.platform.usercenter.common.lib.utils;

import android.content.Context;

import com.nearme.common.LauncherBadgeManager;

/**
 * Sets the count of the usercenter's red dot on the launcher icon (0 clears it).
 */
public class RedDotUtil {
    private RedDotUtil() {
    }

    public static void update(Context context, int count) {
        LauncherBadgeManager.getInstance().setLauncherBadgeCount(Math.max(0, count));
    }
}
