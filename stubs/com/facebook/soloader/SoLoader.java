/* Stand-in for React Native (SoLoader): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.soloader;

import android.content.Context;

/** Loads React Native's native libraries; on the JVM there are none to load. */
public final class SoLoader {
    private SoLoader() {
    }

    public static void init(Context context) {
        com.facebook.soloader.nativeloader.NativeLoader.setInitialized();
    }
}
