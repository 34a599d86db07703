/*
 * Wraps each Runnable in a Task that stays listed until it runs. unsubscribe cancels every listed
 * Task and blocks new ones, so queued tasks skip their body when the executor reaches them. The
 * list is guarded by its own monitor.
 */
package com.nearme.scheduler.impl;

import com.nearme.scheduler.ScheduledTask;
import com.nearme.scheduler.Scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A worker that hands its tasks to an executor; unsubscribing cancels the ones not yet started.
 */
final class ExecutorWorker extends Scheduler.Worker {
    private final Executor executor;
    private final List<Task> tasks = new ArrayList<>();
    private volatile boolean unsubscribed;

    ExecutorWorker(Executor executor) {
        this.executor = executor;
    }

    @Override
    public ScheduledTask schedule(Runnable runnable) {
        Task task = new Task(runnable);
        synchronized (tasks) {
            // After unsubscribe the task is returned but never handed to the executor, so it never
            // runs.
            if (unsubscribed) {
                return task;
            }
            tasks.add(task);
        }
        // Executed outside the lock; the task is already listed, so an unsubscribe in between
        // still cancels it.
        executor.execute(task);
        return task;
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }

    @Override
    public void unsubscribe() {
        synchronized (tasks) {
            unsubscribed = true;
            for (Task task : tasks) {
                task.cancel();
            }
            tasks.clear();
        }
    }

    private final class Task implements Runnable, ScheduledTask {
        private final Runnable runnable;
        private final AtomicBoolean cancelled = new AtomicBoolean();

        Task(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // A task that is already running is not interrupted; cancel only stops one that has
            // not started.
            if (!cancelled.get()) {
                runnable.run();
            }
            synchronized (tasks) {
                tasks.remove(this);
            }
        }

        @Override
        public void cancel() {
            cancelled.set(true);
        }
    }
}
