package com.fenrenia.oaps;

import android.content.Context;

/** Whether a market app is installed in at least the given version. */
final class OpMarketChecker {
    private OpMarketChecker() {
    }

    static boolean isAvailable(Context context, String packageName, int minVersionCode) {
        return PackageUtils.getVersionCode(context, packageName) >= minVersionCode;
    }
}
