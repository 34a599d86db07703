package com.nearme.wallet.common.util;

import android.os.Build;

import java.io.File;

/**
 * Whether the device looks rooted: a test-keys build or an su binary on the usual paths.
 */
public final class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su"};

    private RootDetector() {
    }

    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
