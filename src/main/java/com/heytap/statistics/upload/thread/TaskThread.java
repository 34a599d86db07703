package com.heytap.statistics.upload.thread;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A worker thread with a delay queue of tasks; it ends once it has been idle for getIdelMillis().
 */
public abstract class TaskThread<T> extends Thread {
    private final DelayQueue<DelayedTask<T>> mQueue = new DelayQueue<>();
    private volatile boolean mFinished;

    protected TaskThread(String name) {
        super(name);
    }

    public void addTask(T task, long delay) {
        mQueue.put(new DelayedTask<>(task, delay));
    }

    public boolean isFinished() {
        return mFinished;
    }

    protected abstract void onTask(T task);

    protected abstract long getIdelMillis();

    protected void onFinishThread() {
    }

    @Override
    public void run() {
        try {
            while (true) {
                DelayedTask<T> task = mQueue.poll(getIdelMillis(), TimeUnit.MILLISECONDS);
                if (task == null) {
                    if (mQueue.isEmpty()) {
                        break;
                    }
                    continue;
                }
                onTask(task.task);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            mFinished = true;
            onFinishThread();
        }
    }

    private static final class DelayedTask<T> implements Delayed {
        final T task;
        final long runAt;

        DelayedTask(T task, long delay) {
            this.task = task;
            this.runAt = System.currentTimeMillis() + Math.max(0, delay);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return unit.convert(runAt - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
        }
    }
}
