/*
 * Wraps android.util.Log so each message is tagged with a fixed prefix plus the caller's tag and
 * is printed only while isDebug is set. The static block turns isDebug on for any EnvManager
 * environment other than 0. setDebug can change it only in those environments.
 */
package com.heytap.statistics.util;

import android.util.Log;

import com.heytap.statistics.helper.EnvManager;

public class LogUtil {
    private static final String TAG = "DCSSDK-V2-";
    /**
     * Starts false. When EnvManager reports environment 0 both at class load and at each setDebug
     * call, it stays false.
     */
    private static boolean isDebug = false;

    private LogUtil() {
    }

    static {
        int env = EnvManager.getInstance().getEnv();
        // 通过静态加载决定是否进行打印：非生产环境(env != 0)默认打印日志
        if (env != 0) {
            isDebug = true;
        }
    }

    /**
     * 是否设置调试，用于打印日志
     *
     * @param isDebug whether debug
     */
    public static void setDebug(boolean isDebug) {
        // 生产环境(env == 0)下不允许修改调试开关
        if (EnvManager.getInstance().getEnv() == 0) {
            return;
        }
        LogUtil.isDebug = isDebug;
    }

    public static boolean getDebug() {
        return LogUtil.isDebug;
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(TAG + tag, msg);
        }
    }
    
    /**
     * Formatting runs only inside the isDebug check, so disabled logging skips String.format. A
     * format string that does not match its arguments throws IllegalFormatException only when
     * logging is on.
     */
    public static void v(String tag, String msg, Object... parmas) {
        if (isDebug) {
            Log.v(TAG + tag, String.format(msg, parmas));
        }
    }
    
    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(TAG + tag, msg);
        }
    }
    
    public static void i(String tag, String msg, Object... params) {
        if (isDebug) {
            Log.i(TAG + tag, String.format(msg, params));
        }
    }
    
    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(TAG + tag, msg);
        }
    }
    
    public static void w(String tag, String msg, Object... params) {
        if (isDebug) {
            Log.w(TAG + tag, String.format(msg, params));
        }
    }
    
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(TAG + tag, msg);
        }
    }
    
    public static void d(String tag, String msg, Object... params) {
        if (isDebug) {
            Log.d(TAG + tag, String.format(msg, params));
        }
    }
    
    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(TAG + tag, msg);
        }
    }
    
    public static void e(String tag, String msg, Object... params) {
        if (isDebug) {
            Log.e(TAG + tag, String.format(msg, params));
        }
    }
    
    /**
     * Logs the full stack trace text from Log.getStackTraceString, not just the exception message.
     */
    public static void e(String tag, Exception e) {
        if (isDebug) {
            Log.e(TAG + tag, Log.getStackTraceString(e));
        }
    }
    
    public static void e(Exception e) {
        // Uses the bare prefix as the tag, with no caller tag appended.
        if (isDebug) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }
    
}
