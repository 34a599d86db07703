/*
 * Supplies one shared main-thread Scheduler whose workers post each task to a Handler on the main
 * looper.
 */
package com.nearme.scheduler.impl;

import android.os.Handler;
import android.os.Looper;

import com.nearme.scheduler.Scheduler;

import java.util.concurrent.Executor;

/**
 * The main-thread scheduler: tasks run on the main looper.
 */
public final class DefaultSchedulers {
    private static final Scheduler MAIN = new Scheduler() {
        // One handler is shared by every worker this scheduler creates.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public Worker createWorker() {
            return new ExecutorWorker(new Executor() {
                @Override
                public void execute(Runnable command) {
                    // Posting never runs the task inline, even when it is scheduled from the main
                    // thread.
                    handler.post(command);
                }
            });
        }
    };

    private DefaultSchedulers() {
    }

    public static Scheduler get() {
        return MAIN;
    }
}
