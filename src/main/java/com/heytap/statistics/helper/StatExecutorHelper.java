package com.heytap.statistics.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread on which statistics records are made (RecordThread may not be fed from the main thread).
 */
public final class StatExecutorHelper {
    private static final ExecutorService RECORD_EXECUTOR = Executors.newSingleThreadExecutor();

    private StatExecutorHelper() {
    }

    public static void recordExecute(Runnable runnable) {
        RECORD_EXECUTOR.execute(runnable);
    }
}
