/*
 * Serializes card loads: requests wait in a bounded queue, one runs at a time, and each completion
 * starts the next request and is broadcast on the default EventBus as an AmountRecord. Callers go
 * through the eager singleton and pass an AsyncLoader with a type. Each request's ResultPublisher
 * callback calls back into the singleton's finishCurrent, which clears the running slot and starts
 * the next waiting request. The queue and the running slot are guarded by the instance monitor.
 */
package com.nearme.wallet.nfc.ui;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.data.AmountRecord;
import com.nearme.wallet.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * @description:
 * 所有用户操作直接调用NfcTaskQueue，
 * 在NfcTaskQueue内部管理队列，进行调度。
 */

public final class NfcTaskQueue {
    private ArrayBlockingQueue<SerialRequest> queue;
    private SerialRequest current;
    private static NfcTaskQueue instance = new NfcTaskQueue();

    private NfcTaskQueue() {
        // Holds at most 10 waiting requests, and the running one has already been polled out so it
        // does not count; ArrayBlockingQueue.add throws IllegalStateException when all 10 slots
        // are taken.
        queue = new ArrayBlockingQueue<>(10);
        current = null;
    }

    public static NfcTaskQueue getInstance() {
        return instance;
    }


    /**
     * Runs the task on the main thread; a null task is ignored.
     */
    public final void post(final Task task) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override public final void run() {
                if (task != null) {
                    task.run2();
                }
            }
        });
    }

    /**
     * Uses the char constructor, so each card gets both fetches and is saved (flags 273), and
     * queues the whole list as type 3.
     */
    public final SerialRequest submitCardList(List<NfcCardDetail> cards) {
        NfcCardUpdaters.CardDetailListUpdater cardDetailListUpdater = new NfcCardUpdaters.CardDetailListUpdater(
            cards, '\0');
        return submit(3, cardDetailListUpdater);
    }
    // reuses a queued request of the same type, otherwise enqueues a new one
    public final synchronized SerialRequest submit(int type, AsyncLoader loader) {
        SerialRequest curr = null;
        Iterator<SerialRequest> iter = queue.iterator();
        while (iter.hasNext()) {
            SerialRequest next = iter.next();
            // Only waiting requests are scanned, so a type-3 submit while another type-3 request
            // is running adds a second one.
            if (next.type == type) {
                curr = next;
                break;
            }
        }
        if (curr == null) {
            curr = new SerialRequest(type, loader, new ResultPublisher());
            queue.add(curr);
        } else { // replace old
            // The older loader is dropped without running; the request keeps its callback and its
            // place in the queue.
            curr.loader = loader;
        }

        LogUtil.i("oma cost time 111 size:"+queue.size());
        startNextIfIdle();
        return curr;
    }

    private synchronized void startNextIfIdle() {
        if (current == null) {
            runNext();
        }
    }

    /**
     * If a loader completes synchronously inside load, ResultPublisher calls finishCurrent and
     * re-enters runNext on the same thread, which Java's reentrant monitors allow.
     */
    private synchronized void runNext() {
        if (current == null && !queue.isEmpty()) {
            current = queue.poll();
            if (current != null) {
                LogUtil.d("oma cost time 111 doWork " + current);
                if (current.loader != null) {
                    current.loader.load(current.callback);
                } else if (current.callback != null) {
                    if (null != current.callback) {
                        current.callback.onError(10001, "work is null");
                    }
                }
            }
        }
    }

    /**
     * Returns the request that just ended and starts the next one before the caller publishes, so
     * publishing happens after the next load has begun.
     */
    private synchronized SerialRequest finishCurrent() {
        LogUtil.d("oma cost time 111 workFinished " + current);
        SerialRequest curr = current;
        current = null;
        runNext();
        return curr;
    }

    /**
     * Treats any completion as the end of whichever request is current. Success records carry the
     * request's sequence as timestamp and its type as count; error records carry the code as a
     * string plus the message and leave those two fields unset.
     */
    static final class ResultPublisher<T> implements AsyncLoader.LoadCallback<T> {
        public ResultPublisher() {
        }

        @Override
        public final void onSuccess(T data) {
            SerialRequest req = getInstance().finishCurrent();
            if (req != null) {
                AmountRecord record = new AmountRecord();
                record.timestamp= req.sequence;
                record.count = req.type;
                record.success=true;
                record.data = data;
                EventBus.getDefault().post(record);
            }
        }

        @Override
        public final void onError(int code, String message) {
            SerialRequest req = getInstance().finishCurrent();
            if (req != null) {
                AmountRecord record = new AmountRecord();
                record.success=false;
                record.data = null;
                record.code = String.valueOf(code);
                record.message = message;
                EventBus.getDefault().post(record);
            }
        }
    }

    public interface Task {
        void run2();
    }
}
