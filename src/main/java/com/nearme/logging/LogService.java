/*
 * Singleton logging service that writes info and warning lines to Logan's log files and echoes
 * them to logcat unless the tag is muted; it also lets callers flush, list and upload those files.
 * Logan is initialised lazily: each method that touches Logan first calls initLogan with the
 * application context, and the initialized flag limits this to one successful init. The file
 * directories sit under the wallet directory, get a _debug suffix outside release, and have the
 * process name appended, so each process keeps separate files. Debug messages go only to logcat.
 */
package com.nearme.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.dianping.logan.OnLoganProtocolStatus;
import com.dianping.logan.SendLogRunnable;
import com.jalrovik.envswitch.EnvConfig;
import com.nearme.ServiceComponent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.WalletDirectories;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class LogService implements ServiceComponent, LogPrinter {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static LogService INSTANCE = new LogService();

    private boolean initialized;
    /**
     * Only keys are checked, and values are never read.
     */
    private HashMap<String, Object> mutedTags = new HashMap<>();

    public static LogService getInstance() {
        return INSTANCE;
    }

    /**
     * A null context leaves Logan uninitialised; the next info, warn, flush or upload retries with
     * the application context.
     */
    @Override
    public final void init(Context context) {
        initLogan(context);
    }

    private static String getLoganKey() {
        // The key and IV are chosen by EnvConfig, and initLogan converts both to bytes with the
        // platform default charset.
        if (EnvConfig.isNotReleaseEnv()) {
            return "0123456789012345";
        }
        return "LOGAN_KEY_PLACEHOLDER";
    }

    private static String getLoganIv() {
        if (EnvConfig.isNotReleaseEnv()) {
            return "0123456789012345";
        }
        return "LOGAN_IV_PLACEHOLDER";
    }

    private void initLogan(Context context) {
        String cachePath;
        // A null context or an earlier successful init makes this a no-op.
        if (context != null && !initialized) {
            String cachePath2 =
                    WalletDirectories.getWalletDir().getAbsolutePath() + File.separator + "logan_cache";
            String filePath =
                    WalletDirectories.getWalletDir().getAbsolutePath() + File.separator + "logan_v1";
            // Example: outside release the cache directory is <wallet>/logan_cache_debug<process>,
            // and in release it is <wallet>/logan_cache<process>; the process name is appended
            // with no separator.
            if (EnvConfig.isNotReleaseEnv()) {
                cachePath = cachePath2 + "_debug";
                filePath = filePath + "_debug";
            } else {
                cachePath = cachePath2;
            }
            String cacheDir = cachePath + AppUtil.myProcessName(context);
            String fileDir = filePath + AppUtil.myProcessName(context);
            LoganConfig.Builder configBuilder = new LoganConfig.Builder();
            configBuilder.mCachePath = cacheDir;
            configBuilder.mPath = fileDir;
            configBuilder.mEncryptKey16 = getLoganKey().getBytes();
            configBuilder.mEncryptIv16 = getLoganIv().getBytes();
            Logan.init(configBuilder.build());
            // Logan's protocol status callbacks are only echoed to logcat.
            Logan.setOnLoganProtocolStatus(new OnLoganProtocolStatus() {
                @Override
                public final void loganProtocolStatus(String cmd, int code) {
                    Log.d(
                            "LoganLogService",
                            "clogan > cmd : " + cmd + " | code : " + code);
                }
            });
            initialized = true;
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final String getName2() {
        return "log";
    }

    @Override
    public final void debug(String tag, String message) {
        // Null tags or messages and muted tags print nothing, and debug messages never reach
        // Logan.
        if (!(tag == null || message == null || isMuted(tag))) {
            Log.d(tag, String.valueOf(message));
        }
    }

    @Override
    public final void info(String tag, String message) {
        if (tag != null && message != null) {
            initLogan(AppUtil.getAppContext());
            // The line goes to Logan with type 2 even when the tag is muted; muting only
            // suppresses logcat.
            Logan.w("[Info] > [-] [" + tag + "] " + message, 2);
            if (!isMuted(tag)) {
                Log.i(tag, String.valueOf(message));
            }
        }
    }

    @Override
    public final void warn(String tag, String message, boolean printLocally) {
        // There is no null check here: a null tag is written to Logan as [null], and isMuted(null)
        // is true, so nothing goes to logcat.
        initLogan(AppUtil.getAppContext());
        Logan.w("[Warning] > [-] [" + tag + "] " + message, 2);
        if (printLocally && !isMuted(tag)) {
            Log.w(tag, String.valueOf(message));
        }
    }

    @Override
    public final void warnAndReport(String tag, String message) {
        // Drops null input, then always asks warn to print locally as well.
        if (!(tag == null || message == null)) {
            warn(tag, message, true);
        }
    }

    private void flushLogan() {
        initLogan(AppUtil.getAppContext());
        // Flushing first puts buffered lines into the files before they are uploaded.
        Logan.f();
    }

    public final void uploadLogFiles(String[] files, SendLogRunnable loganUploadCallback) {
        flushLogan();
        initLogan(AppUtil.getAppContext());
        LogUtil.w("LoganLogService", "upload file: " + Arrays.toString(files));
        // loganUploadCallback, for example a LogFileUploader, receives each file through Logan's
        // send mechanism.
        Logan.s(files, loganUploadCallback);
    }

    public final Map<String, Long> getLogFileSizes() {
        initLogan(AppUtil.getAppContext());
        // Returns the file sizes keyed as Logan reports them.
        return Logan.getAllFilesInfo();
    }

    private boolean isMuted(String tag) {
        // Empty or null tags always count as muted.
        if (TextUtils.isEmpty(tag)) {
            return true;
        }
        return this.mutedTags.containsKey(tag);
    }
}
