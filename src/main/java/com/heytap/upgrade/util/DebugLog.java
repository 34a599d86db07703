/*
 * Logs a prefixed debug message through the log facade only when a context exists and debug mode
 * is on.
 */
package com.heytap.upgrade.util;

import com.heytap.upgrade.log.LogFacade;

public final class DebugLog {
    public static void logDebug(String msg) {
        try {
            if (CommonUtils.getContext() != null && DebugConfig.enabled)
                LogFacade.warn("upgrade_debug", "-->" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
