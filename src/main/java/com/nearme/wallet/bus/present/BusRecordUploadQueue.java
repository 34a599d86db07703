/*
 * Serialises uploads of record lists so that one list is in flight at a time. enqueue and
 * onUploadFinished post their work to the main handler, where pendingTasks, finishedTasks, running
 * and currentTask are read and changed. processPendingTasks takes the oldest pending entry, and
 * uploadPage sends it ten records per request, reading the CPLC before each page and recursing
 * page by page. The task paths shown end in onUploadFinished, which moves the entry to
 * finishedTasks, notifies callbacks, clears running and starts the next task.
 */
package com.nearme.wallet.bus.present;

import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.job.CplcJob;
import com.nearme.wallet.bus.model.RecordListState;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.db.BusConsumeRecords;
import com.nearme.wallet.utils.ThreadUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BusRecordUploadQueue {
    public interface ResultCallback<T, R> {
        void onResult(T t, R r);
    }
    /**
     * Keyed by RecordListState.getRecordKey(). Insertion order makes the oldest key served first,
     * and re-enqueueing a key replaces its state while keeping its position.
     */
    final Map<String, RecordListState> pendingTasks = new LinkedHashMap();
    /**
     * Outcome per completed key; an entry whose fromCache is true lets a later enqueue of that key
     * finish without uploading again.
     */
    final Map<String, RecordListState> finishedTasks = new LinkedHashMap();
    /**
     * Set when a task starts and cleared only in onUploadFinished, so a second task cannot start
     * meanwhile.
     */
    boolean running = false;
    RecordListState currentTask = null;

    BusRecordUploadQueue(byte marker) {
        this();
    }

    private BusRecordUploadQueue() {
    }

    static final class SingletonHolder {
        static final BusRecordUploadQueue INSTANCE = new BusRecordUploadQueue((byte) 0);
    }

    /**
     * Null or empty records never enter the queue; the callback, if any, gets (false, 0) right
     * away.
     */
    public final void enqueue(final List<BusConsumeRecords> records, final ResultCallback<Boolean, Integer> callback) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            public final void run() {
                BusLogger.logEvent("Wallet_001001 020 503", "start");
                if (Utilities.isNullOrEmpty(records)) {
                    if (callback != null) {
                        callback.onResult(Boolean.FALSE, 0);
                        BusLogger.logEvent("Wallet_001001 020 503", "process");
                    }
                    BusLogger.logEvent("Wallet_001001 020 503", "end1");
                    return;
                }
                RecordListState state = new RecordListState();
                state.records = records;
                state.resultCallback = callback;
                pendingTasks.put(state.getRecordKey(), state);
                processPendingTasks();
                BusLogger.logEvent("Wallet_001001 020 503", "end2");
            }
        });
    }
    /**
     * count is the page index reached. If the pending entry under currentTask's key is a different
     * object, because the key was enqueued again during the upload, its callback is notified as
     * well as currentTask's. With currentTask null no callback runs, but running is still cleared
     * and the next task is tried.
     */
    final void onUploadFinished(final boolean fromCache, final int count) {
        ThreadUtils.getMainHandler().post(new Runnable() {
            public final void run() {
                BusLogger.logEvent("Wallet_001001 020 505", "start");
                if (currentTask != null) {
                    String key = currentTask.getRecordKey();
                    if (key != null) {
                        RecordListState result = pendingTasks.get(key);
                        if (result != null) {
                            pendingTasks.remove(key);
                            result.fromCache = fromCache;
                            result.count = count;
                            finishedTasks.put(key, result);
                            if (result != currentTask && result.resultCallback != null) {
                                result.resultCallback.onResult(fromCache, count);
                            }
                            BusLogger.logEvent("Wallet_001001 020 505", "process1");
                        }
                    }
                }
                if (currentTask != null && currentTask.resultCallback != null) {
                    currentTask.resultCallback.onResult(fromCache, count);
                    BusLogger.logEvent("Wallet_001001 020 505", "process2");
                }
                running = false;
                processPendingTasks();
                BusLogger.logEvent("Wallet_001001 020 505", "end");
            }
        });
    }
    /**
     * Uploads page currentPage and, on success, calls itself for the next one. Reaching totalPage
     * ends with (true, currentPage); empty input, a failed page or an exception ends with (false,
     * currentPage), where currentPage equals the number of pages already sent.
     */
    final void uploadPage(final List<BusConsumeRecords> records, final int currentPage, final int totalPage, final ResultCallback<Boolean, Integer> callback) {
        BusLogger.logEvent("Wallet_001001 020 301", "start,currentPage=" + currentPage + ",totalPage=" + totalPage);
        if (currentPage >= totalPage) {
            BusLogger.logEvent("Wallet_001001 020 301", "end4");
            onUploadFinished(true, currentPage);
            return;
        } else if (records == null || records.size() == 0) {
            BusLogger.logEvent("Wallet_001001 020 301", "end1,totalCount=" + (records != null ? records.size() : 0) + ",index=" + (currentPage * 10));
            onUploadFinished(false, currentPage);
            return;
        } else {
            try {
                // For 23 records, page 2 takes indices 20 to 23 because 23 < 30, while pages 0 and
                // 1 take 0 to 10 and 10 to 20.
                int size = records.size();
                // Records are uploaded in pages of 10.
                List sub = size < (currentPage + 1) * 10 ? records.subList(currentPage * 10, records.size()) : records.subList(currentPage * 10, (currentPage + 1) * 10);
                // A null or false upload result stops this task; the callback parameter is only
                // handed on to the next page call.
                final BusRecordSync.ValueCallback<Boolean> cb = new BusRecordSync.ValueCallback<Boolean>() {
                    @Override
                    public final void onResult(Boolean success) {
                        if (success == null || !success.booleanValue()) {
                            BusLogger.logEvent("Wallet_001001 020 301", "end2");
                            onUploadFinished(false, currentPage);
                            return;
                        }
                        int nextPage = currentPage + 1;
                        uploadPage(records, nextPage, totalPage, callback);
                        BusLogger.logEvent("Wallet_001001 020 301", "process1,page=" + nextPage);
                    }
                };
                BusLogger.logEvent("Wallet_001001 020 302", "start");
                if (sub == null || sub.size() == 0) {
                    cb.onResult(Boolean.FALSE);
                } else {
                    // The CPLC is read first, then CplcUploadStep sends it together with this
                    // page, and the outcome comes back through cb.
                    ApduManager.getInstance().submitJob(new CplcJob(), new CplcReadCallback(this, new CplcUploadStep(this, sub, cb)));
                }
            } catch (Exception e) {
                BusLogger.logEvent("Wallet_001001 020 301", "end3");
                onUploadFinished(false, currentPage);
            }
        }
    }

    /**
     * Does nothing while a task is running or nothing is pending; otherwise serves the first key
     * in insertion order.
     */
    private void processPendingTasks() {
        BusLogger.logEvent("Wallet_001001 020 504", "start");
        if (!this.pendingTasks.isEmpty()) {
            BusLogger.logEvent("Wallet_001001 020 504", "process1");
            if (!this.running) {
                BusLogger.logEvent("Wallet_001001 020 504", "process2");
                this.running = true;
                Iterator<Map.Entry<String, RecordListState>> it = this.pendingTasks.entrySet().iterator();
                String currentKey = it.hasNext() ? it.next().getKey() : "";
                this.currentTask = null;
                // A key already finished with fromCache true is not uploaded again: its stored
                // outcome is replayed through onUploadFinished, which removes the pending entry
                // and notifies its callback.
                if (!this.finishedTasks.containsKey(currentKey) || !this.finishedTasks.get(currentKey).fromCache) {
                    RecordListState currentRecord = this.pendingTasks.get(currentKey);
                    if (currentRecord != null) {
                        this.currentTask = currentRecord;
                        List<BusConsumeRecords> records = this.currentTask.records;
                        ResultCallback<Boolean, Integer> cb = this.currentTask.resultCallback;
                        if (records == null || records.size() == 0) {
                            onUploadFinished(true, 0);
                        } else {
                            // totalPage is size / 10 rounded up: 23 records give 2 + 1 = 3 pages,
                            // and 20 records give 2.
                            uploadPage(records, 0, records.size() / 10 + (((records.size() % 10) > 0 ? 1 : 0) != 0 ? 1 : 0), cb);
                        }
                        BusLogger.logEvent("Wallet_001001 020 504", "process3");
                        return;
                    }
                    // No state is stored under the key, so it is dropped and finished as a failure
                    // and the queue moves on.
                    this.pendingTasks.remove(currentKey);
                    onUploadFinished(false, 0);
                    BusLogger.logEvent("Wallet_001001 020 504", "process4");
                } else {
                    RecordListState finished = this.finishedTasks.get(currentKey);
                    this.currentTask = this.pendingTasks.get(currentKey);
                    if (finished != null) {
                        onUploadFinished(finished.fromCache, finished.count);
                        BusLogger.logEvent("Wallet_001001 020 504", "process5");
                    } else {
                        this.finishedTasks.remove(currentKey);
                        onUploadFinished(false, 0);
                        BusLogger.logEvent("Wallet_001001 020 504", "process6");
                    }
                }
            }
        }
    }
}
