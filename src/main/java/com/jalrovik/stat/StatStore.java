/*
 * Keeps entries in a concurrent map keyed by keyOf, and a Timer writes them out through
 * flushEntries. The first addEntry with a usable key starts the timer, which first runs after 2000
 * ms and then every 1500 ms. Each run that finds entries hands the live map to flushEntries and
 * then clears it. removeEntry reaches only entries not yet flushed; subclasses handle persisted
 * ones.
 */
package com.jalrovik.stat;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class StatStore<T> {
    private final ConcurrentHashMap<String, T> entries;
    private final AtomicBoolean flushPending;
    private StatStore<T>.FlushTask flushTask;
    private static AtomicInteger resetCount = new AtomicInteger(0);
    private int delayMillis;
    private int periodMillis;
    private Timer timer;
    {
        entries = new ConcurrentHashMap<>();
        timer = new Timer();
        // True until the first addEntry schedules the timer; nothing here sets it back, so the
        // schedule is created only once.
        flushPending = new AtomicBoolean(true);
        periodMillis = 1500;  // 累计操作时间间隔，每periodMillis为一个累计周期
        delayMillis = 2000;  // 首次写入磁盘前的延迟
    }
    abstract protected String keyOf(T entry);
    abstract protected void flushEntries(Map<String, T> snapshot);
    abstract protected List<T> drainEntries();
    public final String addEntry(T entry) {
        if (entry != null) {
            final String addKey = keyOf(entry);

            if (!TextUtils.isEmpty(addKey)) {
                this.entries.put(addKey, entry);
                if (this.flushPending.get()) {
                    // Cancels the idle Timer made by the initializer before starting the scheduled
                    // one.
                    this.timer.cancel();
                    this.timer = new Timer();
                    flushTask = new FlushTask();
                    this.timer.schedule(flushTask, this.delayMillis, this.periodMillis);
                    this.flushPending.set(false);
                }
            }

            return addKey;
        } else {
            return "";
        }

    }
    /**
     * Returns true only while the key is still in the in-memory map, that is, before a flush has
     * taken it.
     */
    protected final boolean removeEntry(String entryKey) {
        if (TextUtils.isEmpty(entryKey) || !entries.containsKey(entryKey)) {
            return false;
        }
        entries.remove(entryKey);
        return true;
    }

    public void discard(String entryKey) {
        removeEntry(entryKey);
    }

    final class FlushTask extends TimerTask {
        public FlushTask() {
        }

        @Override
        public final void run() {
            if (!entries.isEmpty()) {
                flushEntries(entries);
                entries.clear();
                StatStore.resetCount.set(0);
            }
        }
    }
}
