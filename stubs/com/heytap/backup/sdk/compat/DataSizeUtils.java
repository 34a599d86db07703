// Stand-in for the backup & restore SDK (com.heytap.backup.sdk), through which the system backup app
// drives the app's backup and restore plugins. Estimating the size of backup data.
package com.heytap.backup.sdk.compat;

public final class DataSizeUtils {
    private DataSizeUtils() {
    }

    public static long estimateSize(long bytesPerItem, int count) {
        return bytesPerItem * Math.max(count, 0);
    }
}
