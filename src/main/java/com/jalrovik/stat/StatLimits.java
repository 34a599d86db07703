/*
 * Mutable thresholds: queue entries per batch, and cache-file bytes before an upload.
 */
package com.jalrovik.stat;

public final class StatLimits {
    public static int maxBatchSize = 30;
    public static int maxFileBytes = 20480;
}
