/*
 * Reports whether the app's ApplicationInfo has the debuggable flag set. A null context counts as
 * not debuggable.
 */
package com.platform.usercenter.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app is a debuggable build.
 */
public class DevUtils {
    private DevUtils() {
    }

    public static boolean syncIsDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
