/*
 * Threading helpers for the bridge: a lazily built fixed pool of three background threads for
 * execute, and a main-looper Handler for runOnMainThread. Each is created on first use under its
 * own lock with a double null check. shutdown tears the pool down and clears both, so the next
 * call builds fresh ones.
 */
package com.nearme.webview.jsbridge;

import android.os.Handler;
import android.os.Looper;

import com.nearme.common.lib.utils.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {
    private static final Object executorLock = new Object();
    private static final Object mainHandlerLock = new Object();
    private static Handler mainHandler;
    private static ThreadPoolExecutor executor;

    private static void initMainHandler() {
        if (mainHandler == null) {
            synchronized (mainHandlerLock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }

    public static void execute(Runnable runnable) {
        if (executor == null) {
            synchronized (executorLock) {
                if (executor == null) {
                    // Core and max are both 3 and core timeout is not enabled, so the five-minute
                    // keep-alive never retires a thread; the unbounded queue holds tasks beyond
                    // the three running ones.
                    executor = new ThreadPoolExecutor(3, 3, 5 * 60 * 1000, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(), new LoggingRejectHandler());
                }
            }
        }

        initMainHandler();

        // A null task is ignored, though the pool and handler are still created.
        if (runnable == null) {
            return;
        }

        executor.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        initMainHandler();

        if (runnable == null) {
            return;
        }

        // Always posts, even from the main thread, so the task runs on a later looper turn.
        mainHandler.post(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Only logs the pool counters, so the rejected task is dropped.
     */
    static final class LoggingRejectHandler implements RejectedExecutionHandler {

        @Override
        public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            LogUtil.i(getClass().getName(), r.toString() + " rejected");
            LogUtil.i(getClass().getName(), "completedTaskCount: " + executor.getCompletedTaskCount() + "TaskCount: "
                    + executor.getTaskCount() + "ActiveCount: " + executor.getActiveCount() + "CorePoolSize: "
                    + executor.getCorePoolSize() + "PoolSize: " + executor.getPoolSize());
        }
    }

    public static void shutdown() {
        if (!(executor == null || executor.isShutdown() || executor.isTerminating())) {
            // shutdownNow interrupts running tasks and discards queued ones; nulling both fields
            // lets later calls rebuild them.
            executor.shutdownNow();
            mainHandler = null;
            executor = null;
        }
    }
}
