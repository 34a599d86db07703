/*
 * Job that holds the engine thread inside loop and runs Runnables handed in from other threads by
 * post, until unlock is called. loop waits on a monitor, and both post and unlock notify it so
 * pending tasks are run or the loop exits.
 */
package com.nearme.nfc.apdu.job;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LoopLockJob<T> extends ApduJob<T> {

    private final Object monitor = new Object();
    private AtomicBoolean looping = new AtomicBoolean(true);
    private final List<Runnable> pendingTasks = new ArrayList<>();

    /**
     * load循环起来，阻塞引擎
     */
    protected final void loop() {
        // Resets the flag, so an unlock made before loop starts is cleared and another unlock is
        // needed.
        looping.set(true);
        Log.d("ApduLockJob", "loop in");
        synchronized (monitor) {
            try {
                while (looping.get()) {
                    // Tasks run while the list is locked, so a concurrent post blocks until the
                    // batch finishes; tasks posted before loop run on its first pass.
                    synchronized (pendingTasks) {
                        Iterator<Runnable> iterator = pendingTasks.iterator();
                        while (iterator.hasNext()){
                            iterator.next().run();
                            iterator.remove();
                        }
                    }
                    monitor.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the loop the same way an explicit unlock does.
                unlock();
            }
        }
        Log.d("ApduLockJob", "loop out");
    }

    /**
     * 释放apduJob导致的阻塞
     */
    public final void unlock() {
        looping.set(false);
        synchronized (monitor) {
            monitor.notify();
        }
    }

    /**
     * 外部调用这个方法，把任务交给循环执行
     *
     * @param runnable 子线程任务
     */
    public final void post(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.add(runnable);
        }
        synchronized (monitor) {
            monitor.notify();
        }
    }
}
