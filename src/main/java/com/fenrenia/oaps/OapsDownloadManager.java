/*
 * Process-wide download store that adds a timeout on top of a MemoryDownloadStorage. A
 * ManagerCallbackAdapter, passed to register, tracks which keys are preparing or started and calls
 * scheduleTimeout or cancelTimeout. The timeout message goes to TimeoutHandler on a background
 * thread started on first use. That handler marks still-active downloads as failed and writes them
 * back through updateDownloads. Merging old and new records is delegated to mergeInfo.
 */
package com.fenrenia.oaps;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.compat.launch.DebugLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 单例的下载数据存储；
 * 处于准备或开始状态的任务在30秒内没有任何更新时，会被标记为失败
 */
public final class OapsDownloadManager extends AbstractDownloadStorage {

    private static OapsDownloadManager instance;
    private static Object lock = new Object();

    private DownloadStateListener listener = new ManagerCallbackAdapter(this);
    private Handler handler = null;
    /**
     * Used as the Message what code for the timeout, not as a delay; TimeoutHandler checks for the
     * same value 10000.
     */
    private int timeoutMs = 10000;

    /**
     * Keys currently in PREPARE or STARTED state, maintained by ManagerCallbackAdapter.
     */
    Set<String> activeKeys = new CopyOnWriteArraySet<>();

    private OapsDownloadManager() {
        super(new MemoryDownloadStorage());
        // Seeds activeKeys from whatever the storage already holds before passing the adapter to
        // register.
        listener.onDownloadsUpdate(getAllDownloads());
        register(listener);
    }

    public static OapsDownloadManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new OapsDownloadManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected final DownloadInfo merge(DownloadInfo oldOne, DownloadInfo newOne) {
        return mergeInfo(oldOne, newOne);
    }

    /**
     * 将newOne的字段复制到oldOne中；newOne为空时返回新的空对象
     */
    public static DownloadInfo mergeInfo(DownloadInfo oldOne, DownloadInfo newOne) {
        // Example: merging newOne {status STARTED, progress 40} into an existing record overwrites
        // the six copied fields on that same object and returns it. A null newOne discards oldOne
        // and yields an empty DownloadInfo.
        if (null == newOne) {
            return new DownloadInfo();
        } else {
            if (null == oldOne) {
                oldOne = new DownloadInfo();
            }

            if (null != newOne) {
                oldOne.packageName = newOne.packageName;
                oldOne.status = newOne.status;
                oldOne.errorCode = newOne.errorCode;
                oldOne.progress = newOne.progress;
                oldOne.totalLength = newOne.totalLength;
                oldOne.speed = newOne.speed;
            }
            return oldOne;
        }
    }

    /**
     * Creates the HandlerThread and TimeoutHandler once, under the same static lock used by
     * getInstance. The thread is started before its Looper is read.
     */
    private Handler ensureHandler() {
        synchronized (lock) {
            if (null == handler) {
                HandlerThread handlerThread = new HandlerThread("oaps_download");
                handlerThread.start();
                handler = new TimeoutHandler(handlerThread.getLooper(), this);
            }
            return handler;
        }
    }

    final void scheduleTimeout() {
        Handler handler = ensureHandler();
        // Removing any pending message before posting restarts the 30000 ms delay, so one timeout
        // at most stays queued.
        if (handler.hasMessages(timeoutMs)) {
            handler.removeMessages(timeoutMs);
        }
        handler.sendMessageDelayed(handler.obtainMessage(timeoutMs), 30000L);
    }

    final void cancelTimeout() {
        Handler handler = ensureHandler();
        if (handler.hasMessages(timeoutMs)) {
            handler.removeMessages(timeoutMs);
        }
    }

    static final class TimeoutHandler extends Handler {
        DownloadStorage store = null;

        public TimeoutHandler(Looper looper, DownloadStorage store) {
            super(looper);
            this.store = store;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            //处理任务执行超时的情况
            if (msg.what == 10000) {
                Map<String, DownloadInfo> values = new HashMap<>();
                Map<String, DownloadInfo> infoMap = store.getAllDownloads();
                if (null != infoMap && !infoMap.isEmpty()) {
                    for (String key : infoMap.keySet()) {
                        DownloadInfo info = infoMap.get(key);
                        // Example: an entry in STARTED state when the message fires is changed in
                        // place to FAILED with errorCode -10004 and collected for one batch
                        // updateDownloads call. Entries in other states are left alone.
                        if (DownloadStatus.PREPARE.index() == info.status || DownloadStatus.STARTED.index() == info.status) {
                            info.status = DownloadStatus.FAILED.index();
                            info.errorCode = -10004;
                            values.put(key, info);
                            //标记任务为超时未处理的情况
                            if (DebugLogger.isEnabled()) DebugLogger.log("oaps_sdk_download", "timeout: " + info.toString());
                        }
                    }
                }

                if (!values.isEmpty()) {
                    store.updateDownloads(values);
                }
            }
        }
    }
}
