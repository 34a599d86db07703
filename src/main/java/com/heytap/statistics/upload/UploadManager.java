package com.heytap.statistics.upload;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the records stored since the last upload.
 */
public final class UploadManager {
    private static final AtomicInteger sStatCounts = new AtomicInteger();

    private UploadManager() {
    }

    public static int recordStatCountsAndGet() {
        return sStatCounts.incrementAndGet();
    }

    public static void resetStatCounts() {
        sStatCounts.set(0);
    }
}
