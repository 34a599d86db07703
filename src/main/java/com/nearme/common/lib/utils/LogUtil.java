/*
 * Static logging facade that sends level-named calls to NetLog under a tag; the no-tag overloads
 * use a global tag that init can replace. A static initializer reads two system properties to set
 * a developer-mode flag. getDecideResult combines that flag with the environment and Android's
 * loggable check to gate the detail helpers. Other helpers split long messages into chunks, append
 * the caller's class and line, dump intents, and pick recent daily log files under a size cap for
 * upload through LogService.
 */
package com.nearme.common.lib.utils;

import android.content.Intent;
import android.util.Log;

import com.dianping.logan.Util;
import com.jalrovik.envswitch.EnvConfig;
import com.nearme.logging.LogFileUploader;
import com.nearme.logging.LogService;
import com.nearme.network.util.NetLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUtil {

    private static String TAG = "Wallet";

    /**
     * Set once by the static initializer below.
     */
    private static boolean ISDEVMODE = false;

    /**
     * Evaluated at class load with the initial tag, so a later init does not change it.
     */
    private static final boolean LOGGABLE = Log.isLoggable(TAG, Log.VERBOSE);

    /**
     * Filled only in non-release environments.
     */
    private static HashMap<String, Object> ignoreTags = new HashMap<>();//需要忽略日志的tag

    static {
        // Either property equal to "true", ignoring case, enables dev mode; a missing property
        // falls back to "false".
        String crashProp = SystemPropertyUtils.get("persist.sys.assert.panic", "false");
        String aeeProp = SystemPropertyUtils.get("persist.sys.assert.enable", "false");
        if ("true".equalsIgnoreCase(crashProp) || "true".equalsIgnoreCase(aeeProp)) {
            ISDEVMODE = true;
        } else {
            ISDEVMODE = false;
        }
        if(EnvConfig.isNotReleaseEnv()) {
            ignoreTags.put("network", new Object());//网络环境tag
            ignoreTags.put("NetMonitor", new Object());//netmonitor tag
            ignoreTags.put("httpdns", new Object());//httpdns tag
            ignoreTags.put("LoganThread", new Object());//logan tag
        }
    }

    /**
     * Changes the tag used by every overload that takes no tag.
     */
    public static void init(String logtagwallet) {
        TAG = logtagwallet;
    }

    /**
     * True when any one of the three conditions holds.
     */
    public static boolean getDecideResult() {
        if (EnvConfig.isNotReleaseEnv() || LOGGABLE || ISDEVMODE) {
            return true;
        } else {
            return false;
        }
    }

    public static void w(String tag, String msg) {
        NetLog.warn(tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        NetLog.warn(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Exception e) {
        // Only the exception's class is logged, not its message or stack trace.
        e(tag, "Error occurred with " + e.getClass());
    }

    public static void e(Exception e) {
        e(TAG, e);
    }

    public static void d(String tag, String msg) {
        NetLog.debug(tag, msg);
    }

    public static void d(String tag, int msg) {
        d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        NetLog.info(tag, msg);
    }

    public static void i(String tag, int msg) {
        i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, double msg) {
        i(tag, String.valueOf(msg));
    }

    public static void i(String tag, long msg) {
        i(tag, String.valueOf(msg));
    }

    public static void i(String tag, float msg) {
        i(tag, String.valueOf(msg));
    }

    public static void logIntent(String tag, Intent intent) {
        IntentLogger.dump(tag, intent);
    }

    public static void logf(String msg) {
        // logf is an alias that writes at warn level.
        w(TAG, msg);
    }

    public static void logf(String tag, String msg) {
        w(tag, msg);
    }

    public static void detailI(String msg) {
        if (getDecideResult()) {
            // Example: 2500 chars gives segmentNum 2 and the chunks 0-1000, 1000-2000 and
            // 2000-2500. A length that is an exact multiple, such as 2000, ends with an empty
            // "info:" line.
            int segmentNum = msg.length() / 1000;
            for (int i = 0; i <= segmentNum; i++) {
                int start = i * 1000;
                int end = (i + 1) * 1000;
                if (end > msg.length()) {
                    end = msg.length();
                }
                String segmentLog = msg.substring(start, end);
                i(TAG, "info:" + segmentLog);
            }
        }
    }

    public static void detailE(String msg) {
        if (getDecideResult()) {
            // Index 0 of the trace is detailE itself and index 1 is its caller, so the appended
            // class and line belong to the caller.
            Throwable ex = new Throwable();
            StackTraceElement[] stackElements = ex.getStackTrace();
            String clasName = stackElements[1].getClassName();
            int line = stackElements[1].getLineNumber();
            StringBuilder builder = new StringBuilder();
            builder.append(msg);
            builder.append(" --> ");
            builder.append(clasName);
            builder.append(" ( ");
            builder.append(line);
            builder.append(" )");
            String stringBuffer = builder.toString();
            LogUtil.w(TAG, stringBuffer);
        }
    }

    /**
     * 超过正常msg_length长度进行截断输出
     */
    public static void logLongMsg(String tag, String msg) {
        int MSG_LENGTH = 2000;

        // Example: 4500 chars is written as 2000, 2000, then the last 500; the remainder is always
        // written, even when it is empty.
        while (msg.length() > MSG_LENGTH) {
            w(tag, msg.substring(0, MSG_LENGTH));
            msg = msg.substring(MSG_LENGTH);
        }
        w(tag, msg);
    }

    public static void sendLastDaysLog(int days) {
        List<String> uploadFileNames = new ArrayList<>();

        // The cap applies to the sum of all selected files.
        long upLogSizeLimit = 1024 * 1024 * 10L;// 10M
        long totalLogSize = 0L;

        Map<String, Long> fileNamesMap = LogService.getInstance().getLogFileSizes();
        // i = 0 is today; each step goes back one day, and the date string is the key into the
        // size map.
        for (int i = 0; i < days; i++) {
            long lastDayInMillis = System.currentTimeMillis() - 86400000L * i;// 24*60*60*1000
            String lastDayString = Util.getDateStr(lastDayInMillis);

            // 如果有此文件，并且此文件不为空，才有必要上传此文件
            if (fileNamesMap.containsKey(lastDayString) && fileNamesMap.get(lastDayString) != null) {
                try {
                    totalLogSize = totalLogSize + fileNamesMap.get(lastDayString);
                    // The running total includes this file, so the first day that crosses 10 MB
                    // stops the loop and skips older days even if they are small. Example: 6 MB
                    // today and 5 MB yesterday uploads only today.
                    if (totalLogSize > upLogSizeLimit) {
                        break;
                    }
                    uploadFileNames.add(lastDayString);
                } catch (NullPointerException e) {
                    // An unboxing failure skips that day and keeps scanning.
                    w(TAG, "paring log unboxing exception");
                }
            }
        }

        // The upload is started only when at least one day was selected.
        if (uploadFileNames.size() > 0) {
            LogFileUploader fileUploadingCallback = new LogFileUploader();
            LogService.getInstance().uploadLogFiles(uploadFileNames.toArray(new String[0]), fileUploadingCallback);
        }
    }
}
