/*
 * Backs every worker it creates with one static pool, so all background tasks share its four
 * threads and its queue.
 */
package com.nearme.scheduler.impl;

import com.nearme.scheduler.Scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background scheduler: a shared pool of worker threads.
 */
public final class BasicScheduler extends Scheduler {
    private static final ExecutorService POOL;

    static {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum sizes are both 4 and the queue is unbounded, so the pool never grows
        // past four threads and extra tasks wait in the queue.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "transaction-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // With core timeout allowed, idle threads exit after 30 seconds, so the pool can shrink to
        // no threads.
        pool.allowCoreThreadTimeOut(true);
        POOL = pool;
    }

    @Override
    public Worker createWorker() {
        return new ExecutorWorker(POOL);
    }
}
