// Stand-in for the backup & restore SDK (com.heytap.backup.sdk), through which the system backup app
// drives the app's backup and restore plugins. The keys of a plugin's progress and result bundles.
package com.heytap.backup.sdk.host.listener;

import android.os.Bundle;

public final class ProgressHelper {
    private ProgressHelper() {
    }

    public static void putMaxCount(Bundle bundle, int count) {
        bundle.putInt("max_count", count);
    }

    public static void putCompletedCount(Bundle bundle, int count) {
        bundle.putInt("completed_count", count);
    }

    public static void putPreviewDataSize(Bundle bundle, long size) {
        bundle.putLong("preview_data_size", size);
    }

    /** result: 1 done, 3 cancelled. */
    public static void putBRResult(Bundle bundle, int result) {
        bundle.putInt("br_result", result);
    }
}
