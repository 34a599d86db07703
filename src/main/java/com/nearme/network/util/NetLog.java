package com.nearme.network.util;

import android.util.Log;

import com.nearme.network.NetworkManager;

/**
 * Routes log calls to the injected logger when one is set, and otherwise to Android Log.
 */
public final class NetLog {

    // 接入第三方日志
    public static NetworkManager.Logger logger;

    /**
     * 调试 method.
     *
     * @param method 日志标签
     * @param msg    日志内容
     */
    public static void debug(final String method, final String msg) {
        // The logger is read twice without synchronization, so it should be set before logging
        // starts.
        if (logger != null) {
            logger.logInfo(method, msg);
        } else {
            Log.d(method, msg);
        }
    }

    /**
     * 信息 method.
     *
     * @param method 日志标签
     * @param msg    日志内容
     */
    public static void info(final String method, final String msg) {
        if (logger != null) {
            logger.logDebug(method, msg);
        } else {
            Log.i(method, msg);
        }
    }

    /**
     * 警告 method.
     *
     * @param method 日志标签
     * @param msg    日志内容
     */
    public static void warn(final String method, final String msg) {
        if (logger != null) {
            logger.logWarn(method, msg);
        } else {
            Log.w(method, msg);
        }
    }

    /**
     * 错误 method.
     *
     * @param method 日志标签
     * @param msg    日志内容
     */
    public static void error(final String method, final String msg) {
        // With no logger set, error messages are dropped; they do not fall back to Android Log.
        if (logger != null) {
            logger.logError(method, msg);
        }
    }

}
