// Stand-in for the heytap common library's logger (com.heytap.common), used by the cloud-config
// client: writes messages at or above its level to android.util.Log, or to the hook when one is set.
package com.heytap.common;

import android.util.Log;

public class Logger {
    public interface LogHook {
        void log(LogLevel level, String tag, String msg);
    }

    private final LogLevel level;
    private final String tag;
    private LogHook logHook;

    public Logger(LogLevel level, String tag) {
        this.level = level;
        this.tag = tag;
    }

    public void setLogHook(LogHook logHook) {
        this.logHook = logHook;
    }

    public void logDebug(String tag, String msg) {
        write(LogLevel.LEVEL_DEBUG, tag, msg);
    }

    public void logInfo(String tag, String msg) {
        write(LogLevel.LEVEL_INFO, tag, msg);
    }

    public static void debug(Logger logger, String tag, String msg) {
        logger.logDebug(tag, msg);
    }

    public static void info(Logger logger, String tag, String msg) {
        logger.logInfo(tag, msg);
    }

    public static void log(Logger logger, String tag, String msg) {
        logger.logInfo(tag, msg);
    }

    private void write(LogLevel messageLevel, String messageTag, String msg) {
        if (level == LogLevel.LEVEL_NONE || messageLevel.ordinal() < level.ordinal()) {
            return;
        }
        String fullTag = tag + "." + messageTag;
        if (logHook != null) {
            logHook.log(messageLevel, fullTag, msg);
            return;
        }
        Log.println(messageLevel == LogLevel.LEVEL_DEBUG ? Log.DEBUG : Log.INFO, fullTag, msg);
    }
}
