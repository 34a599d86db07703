/*
 * Buffers statistic entries and ships them either one at a time or in batches through a cache file
 * holding one entry per line. record puts entries on an in-memory queue. Once the queue holds
 * StatLimits.maxBatchSize entries and no file upload is running, they are drained and sent to a
 * handler thread, which appends them to the file and uploads the file when it grows past
 * StatLimits.maxFileBytes. recordPersistent sends one entry at once and, depending on
 * StatCachePolicy, first saves it in the StatStore. The busy flag is set when a file upload starts
 * and cleared by its callback, which then drains whatever queued up meanwhile.
 */
package com.jalrovik.stat;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jalrovik.stat.collect.CollectUrlSource;
import com.nearme.stat.StatCachePolicy;
import com.nearme.common.util.FileUtil;
import com.nearme.network.util.NetLog;
import com.nearme.transaction.TransactionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class StatCache<T> {
    // handler message codes
    private static final int MSG_UPLOAD_FILE = 1;
    private static final int MSG_QUEUE_TO_FILE = 2;

    /**
     * Line count of the cache file, read once on the first record or recordPersistent call;
     * appends here do not update it.
     */
    public int lineCount = 0;
    /**
     * Monitoring counters: lines confirmed sent by file upload, per-entry successes, entries
     * created, requests, responses and failures. requestCount is not advanced in this class.
     */
    public AtomicInteger sentLines = new AtomicInteger(0);
    public AtomicInteger successCount = new AtomicInteger(0);
    public AtomicInteger addedCount = new AtomicInteger(0);
    public AtomicInteger requestCount = new AtomicInteger(0);
    public AtomicInteger responseCount = new AtomicInteger(0);
    public AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * Optional persistent store used by recordPersistent and PendingUpload. It is not assigned in
     * this class, so every use checks it for null.
     */
    StatStore store;
    Handler handler;
    String filePath = "";
    protected String tag = "StatChannel";
    /**
     * Written after each serialized entry, so the file holds one entry per line.
     */
    private String lineSeparator = "\r\n";
    private String statId;
    private final ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();
    /**
     * Listeners of single-entry sends still waiting for a result; each one removes itself when its
     * callback runs.
     */
    private CopyOnWriteArrayList<PendingUpload> pendingUploads
            = new CopyOnWriteArrayList<>();
    private boolean busy = false;
    private boolean fileCachesLoaded;
    private Looper looper;
    private FileUploadCallback cacheTransaction = new FileUploadCallback();

    /**
     * Starts a dedicated HandlerThread whose looper runs CacheHandler, so file appends and upload
     * decisions happen off the caller's thread. The NEARME_STAT_PATH_ANDROID property must name
     * the directory, and the cache file is the id plus "_s_data.stat" inside it; for id "normal"
     * that is normal_s_data.stat. Failures to create the directory or the file are only printed.
     */
    public StatCache(String id, CollectUrlSource collectUrlSource) {
        if (TextUtils.isEmpty(id) || collectUrlSource == null) {
            throw new NullPointerException("id or config is null");
        }
        statId = id;
        config = collectUrlSource;
        tag += "_" + statId;
        HandlerThread handlerThread = new HandlerThread(StatCache.class.getSimpleName());
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new CacheHandler(looper);

        String dirPath = System.getProperty("NEARME_STAT_PATH_ANDROID", "");
        if (TextUtils.isEmpty(dirPath)) {
            throw new NullPointerException("stat dir path is null");
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            try {
                // The parent is created first so that the stat directory itself can then be made.
                FileUtil.createDir(dirFile.getParent());
                FileUtil.createDir(dirFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        filePath = dirPath + File.separator + statId + "_s_data.stat";
        File targetFile = new File(filePath);
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private CollectUrlSource config;

    protected final CollectUrlSource getConfig() {
        return config;
    }

    /**
     * Subclass hooks. uploadFile sends the whole cache file and reports to the given listener.
     * createEntry builds an entry from the record arguments. serialize turns one entry into one
     * file line. sendEntry sends a single entry immediately.
     */
    protected abstract void uploadFile(String filePath, TransactionListener<File> transactionListener);

    protected abstract T createEntry(String srcId, String eventType, Map<String, String> fields);

    protected abstract String serialize(T entity);

    protected abstract void sendEntry(T entry, TransactionListener<Boolean> transactionListener);

    /**
     * Entries created here are only queued. They reach the server when a full batch, or a later
     * MSG_UPLOAD_FILE, moves them into the file and the file is uploaded.
     */
    public final void record(String srcId, String eventType, Map<String, String> fields) {

        final T newEntry = createEntry(srcId, eventType, fields);
        // The file's line count is read only on the first record or recordPersistent call.
        if (!fileCachesLoaded) {
            lineCount = countFileLines();
            fileCachesLoaded = true;
        }
        addedCount.incrementAndGet();
        enqueue(newEntry);
    }

    /**
     * The size check and the drain run under the queue lock, which every drain in this class
     * takes, so two callers cannot drain the same batch. With maxBatchSize 30, the 30th entry
     * drains all queued entries into one MSG_QUEUE_TO_FILE message. While busy is set the queue
     * keeps growing until FileUploadCallback drains it.
     */
    public final void enqueue(T event) {

        synchronized (queue) {
            queue.add(event);
            if (queue.size() >= StatLimits.maxBatchSize && !busy) {
                Message msg = handler.obtainMessage(MSG_QUEUE_TO_FILE);
                final List entries = drainQueue(queue);
                msg.obj = entries;
                msg.sendToTarget();
            }
        }
        return;
    }

    /**
     * Sends one entry right away instead of batching it. When the policy equals
     * Cache_Anyway_Remove_Later, the entry is first saved in the store, and the returned key
     * becomes the PendingUpload's trace id so that a confirmed send can discard it. Otherwise
     * nothing is persisted and a failed send re-queues the entry for the batch file.
     */
    public final void recordPersistent(String srcId, String eventType, Map<String, String> params) {
        final T e = createEntry(srcId, eventType, params);
        if (!fileCachesLoaded) {
            lineCount = countFileLines();
            fileCachesLoaded = true;
        }
        addedCount.incrementAndGet();
        PendingUpload pendingUpload;
        if (StatCachePolicy.Cache_When_Upload_Failed == StatCachePolicy.Cache_Anyway_Remove_Later) {
            String id = "";
            if (store != null) {
                //  先持久化，上传成功后再删除
                id = store.addEntry(e);
            }
            pendingUpload = new PendingUpload(id, e);
        } else {
            pendingUpload = new PendingUpload(e);
        }

        pendingUploads.add(pendingUpload);
        sendEntry(e, pendingUpload);
    }

    /**
     * Polls at most the number of items present on entry, so items added during the loop wait for
     * the next drain; null polls are skipped. Callers hold the queue lock.
     */
    private static List drainQueue(ConcurrentLinkedQueue queue) {
        int n = queue.size();
        List list = new ArrayList();
        for (int i = 0; i < n; i++) {
            if (!queue.isEmpty() && queue.size() > 0) {
                Object item = queue.poll();
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Opens the file in append mode and writes each serialized entry followed by CRLF, so two
     * entries add two lines after the existing ones. getBytes uses the default charset. Any
     * exception is printed and the rest of the batch is not written.
     */
    public final void appendLines(List<T> entries) {
        if (entries == null || entries.size() == 0) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ioExc) {
                ioExc.printStackTrace();
            }
        }

        try {
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath, true));
            for (int i = 0; i < entries.size(); i++) {
                out.write(serialize(entries.get(i)).getBytes());
                out.write(lineSeparator.getBytes());
            }

            out.flush();
            out.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public final int pendingCount() {
        return queue.size();
    }

    /**
     * Returns 0 when the file is missing.
     */
    public final int countFileLines() {
        int count = 0;

        File statFile = new File(filePath);
        if (statFile.exists()) {
            count = FileUtil.getTotalLines(new File(filePath));
        }
        return count;
    }

    /**
     * Starts a file upload only when none is in progress. FileUploadCallback clears the flag on
     * both success and failure.
     */
    public final void upload(String filePath) {
        if (!busy) {
            busy = true;
            uploadFile(filePath, cacheTransaction);
        }
    }

    /**
     * Runs on the cache's own looper, so appends and upload decisions are handled one message at a
     * time.
     */
    public final class CacheHandler extends Handler {
        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A batch message appends its entries and uploads only once the file exceeds
            // maxFileBytes (20480 bytes), so small batches first accumulate in the file.
            if (msg.what == MSG_QUEUE_TO_FILE) {
                if (msg.obj != null) {
                    final List events = (List) msg.obj;
                    appendLines(events);
                }

                File statFile = new File(filePath);
                if (statFile.length() > StatLimits.maxFileBytes) {
                    upload(filePath);
                }
            } else if (msg.what == MSG_UPLOAD_FILE) {
                //  先将剩余队列写入
                if (!busy) {
                    final List informationEntries;
                    synchronized (queue) {
                        informationEntries = drainQueue(queue);
                    }
                    appendLines(informationEntries);
                }

                // upload returns without acting while busy is set, so this request is dropped, not
                // deferred, when an upload is already running.
                upload(filePath);
            }
        }
    }

    /**
     * Listener for file uploads. Both outcomes clear busy and move any entries that piled up
     * during the upload into a new batch message.
     */
    final class FileUploadCallback implements TransactionListener<File> {

        @Override
        public final void onTransactionSucess(int requestcode, int resultCode, Object requestParams, File resultValue) {
            busy = false;
            // The uploaded file's lines are counted before the file is deleted; the next append
            // recreates it.
            sentLines.addAndGet(FileUtil.getTotalLines(resultValue));
            if (resultValue != null) {
                FileUtil.deleteFile(resultValue);
            }
            synchronized (queue) {
                if (queue.size() > 0) {
                    Message reQueue = handler.obtainMessage(MSG_QUEUE_TO_FILE);
                    final List informationEntries = drainQueue(queue);
                    reQueue.obj = informationEntries;
                    reQueue.sendToTarget();
                }
            }
        }

        @Override
        public final void onTransactionFailed(int requestcode, int rescode, Object requestParams, Object resultValue) {
            // On failure the file is kept, so its lines go out with the next upload.
            busy = false;
            synchronized (queue) {
                if (queue.size() > 0) {
                    Message reQueue = handler.obtainMessage(MSG_QUEUE_TO_FILE);
                    final List informationEntries = drainQueue(queue);
                    reQueue.obj = informationEntries;
                    reQueue.sendToTarget();
                }
            }
        }
    }

    /**
     * Listener for one immediately sent entry. It holds the entry for re-queueing and, under
     * Cache_Anyway_Remove_Later, the store key to discard.
     */
    final class PendingUpload implements TransactionListener<Boolean> {
        T entry;
        String traceId;

        public PendingUpload(T entry) {
            this.entry = entry;
        }

        public PendingUpload(String traceId, T entry) {
            this.entry = entry;
            this.traceId = traceId;
        }

        @Override
        public final void onTransactionSucess(int requestcode, int rescode, Object requestParams, Boolean resultValue) {
            responseCount.incrementAndGet();
            successCount.incrementAndGet();
            pendingUploads.remove(this);
            CollectUrlSource currentConfig = config;
            // Under Cache_Anyway_Remove_Later, a TRUE result discards this entry from the store,
            // and whatever drainEntries returns is sent to be appended to the batch file. Under
            // other policies, a FALSE result puts the entry back on the batch queue.
            if (StatCachePolicy.Cache_When_Upload_Failed == StatCachePolicy.Cache_Anyway_Remove_Later) {
                if (resultValue && store != null) {
                    store.discard(traceId);
                }
                if (store != null) {
                    List storedEntries = store.drainEntries();
                    if (storedEntries.size() > 0) {
                        Message reQueue = handler.obtainMessage(MSG_QUEUE_TO_FILE);
                        reQueue.obj = storedEntries;
                        reQueue.sendToTarget();
                    }
                }
            } else if (!resultValue) {
                NetLog.error(tag, "not response");
                enqueue(this.entry);
            }
            // Every response, TRUE or FALSE, also triggers a flush of the queue and a file upload
            // attempt.
            handler.obtainMessage(MSG_UPLOAD_FILE).sendToTarget();
        }

        @Override
        public final void onTransactionFailed(int requestcode, int rescode, Object requestParams, Object resultValue) {
            failureCount.incrementAndGet();
            pendingUploads.remove(this);
            CollectUrlSource currentConfig = config;
            // Under Cache_Anyway_Remove_Later the entry stays in the store and drained stored
            // entries go to the file; otherwise the entry goes back on the queue. No upload is
            // requested here.
            if (StatCachePolicy.Cache_When_Upload_Failed == StatCachePolicy.Cache_Anyway_Remove_Later) {
                if (store != null) {
                    List storedEntries = store.drainEntries();
                    if (storedEntries.size() > 0) {
                        Message reQueue = handler.obtainMessage(MSG_QUEUE_TO_FILE);
                        reQueue.obj = storedEntries;
                        reQueue.sendToTarget();
                    }
                }
            } else {
                enqueue(this.entry);
            }
        }
    }
}
