/*
 * Process-wide singleton that keeps a list of time spans, in elapsed-realtime milliseconds, and
 * answers whether a given moment falls inside any of them. DeepSleepWatcher appends a span
 * whenever one of its 5-second sleeps takes more than 6 seconds of elapsed time. isInDeepSleep
 * then scans the list linearly.
 */
package com.nearme.network.monitor;

import com.nearme.common.util.Singleton;

import java.util.ArrayList;

public final class DeepSleepMonitor {
    /**
     * getInstance passes null because create ignores its argument.
     */
    private static Singleton<DeepSleepMonitor, Void> instanceHolder = new Singleton<DeepSleepMonitor, Void>() {
        @Override // com.nearme.common.util.Singleton
        public final DeepSleepMonitor create(Void v) {
            return new DeepSleepMonitor();
        }
    };
    public Thread monitorThread;
    ArrayList<SleepInterval> sleepIntervals = new ArrayList<>();

    public static DeepSleepMonitor getInstance() {
        return instanceHolder.getInstance(null);
    }

    /**
     * Bounds are elapsed-realtime milliseconds, as recorded by DeepSleepWatcher before and after
     * one sleep.
     */
    final class SleepInterval {
        public long endTime;
        public long startTime;

        public SleepInterval(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    private DeepSleepMonitor() {
    }

    /**
     * Both ends are inclusive: with the span [1000, 8000], times 1000 and 8000 return true and
     * 8001 returns false. Any Throwable during the scan is printed and yields false.
     */
    public final boolean isInDeepSleep(long time) {
        boolean z = false;
        try {
            if (this.sleepIntervals == null) {
                return false;
            }
            int i = 0;
            while (true) {
                if (i < this.sleepIntervals.size()) {
                    SleepInterval interval = this.sleepIntervals.get(i);
                    if (time < interval.startTime || time > interval.endTime) {
                        i++;
                    } else {
                        z = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            return z;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
