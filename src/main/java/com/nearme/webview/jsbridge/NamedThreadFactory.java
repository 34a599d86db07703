/*
 * Thread factory for the bridge's async pool. It names threads with a running counter, runs each
 * task at background priority and makes every thread non-daemon.
 */
package com.nearme.webview.jsbridge;

import com.nearme.common.lib.utils.LogUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private final String tag = getClass().getName();

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public final Thread newThread(final Runnable task) {
        // setThreadPriority acts on the calling thread, so it must run inside the new thread; if
        // it throws, the trace is printed and the task still runs.
        final Runnable packageTask = new Runnable() {
            @Override
            public final void run() {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                task.run();
            }
        };
        // The atomic counter starts at 1, so threads are numbered -1, -2 and so on without
        // repeats.
        final Thread thread = new Thread(packageTask, "JsBridge AsyncTaskExecutor-" + threadCount.getAndIncrement());
        LogUtil.i(tag, thread.getName() + " has been created");
        // A new Thread inherits daemon status from its creator, so it is reset here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
