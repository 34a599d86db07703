/*
 * Runs SDK work on one shared cached thread pool reached through getInstance; the pool reuses idle
 * threads and creates new ones as tasks arrive.
 */
package com.heytap.msp.sdk.common.executor.impl;

import com.heytap.msp.sdk.common.executor.IExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The MSP SDK's background threads.
 */
public class ThreadExecutor implements IExecutor {
    private static final ThreadExecutor INSTANCE = new ThreadExecutor();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadExecutor() {
    }

    public static ThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable runnable) {
        // A null task is dropped here, since the pool would throw on it.
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }
}
