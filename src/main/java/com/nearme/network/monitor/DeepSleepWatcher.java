package com.nearme.network.monitor;

import android.os.SystemClock;

import com.nearme.network.util.NetLog;

/**
 * Thread that sleeps 5 s at a time; when the elapsed real time across one sleep
 * exceeds 6 s, the gap is recorded as a deep sleep interval.
 */
public final class DeepSleepWatcher extends Thread {
    final DeepSleepMonitor deepSleepMonitor;

    public DeepSleepWatcher(DeepSleepMonitor p) {
        this.deepSleepMonitor = p;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        // Runs forever, and an interrupt only cuts one sleep short.
        while (true) {
            long lastRtcTime = SystemClock.elapsedRealtime();
            long lastSystemTime = System.currentTimeMillis();
            try {
                Thread.sleep(5000L);
            } catch (Throwable th) {
            }
            long currentRtcTime = SystemClock.elapsedRealtime();
            long currentSystemTime = System.currentTimeMillis();
            // A gap over 6000 ms for a 5000 ms sleep means the device was suspended. Elapsed real
            // time keeps counting through sleep, which makes it the right clock here.
            if (currentRtcTime - lastRtcTime <= 6000) {
            } else {
                this.deepSleepMonitor.sleepIntervals.add(this.deepSleepMonitor.new SleepInterval(lastRtcTime, currentRtcTime));
                // The log uses wall-clock times for readability, while the stored interval uses
                // elapsedRealtime.
                NetLog.debug("DeepsleepMonitor", "found deepsleep [" + lastSystemTime + "," + currentSystemTime + "], interval: " + (currentSystemTime - lastSystemTime));
            }
        }
    }
}
