/* Stand-in for React Native (SoLoader (scrambled member b = init)): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.soloader;

import android.content.Context;

/** Loads React Native's native libraries; on the JVM there are none to load. */
public final class SoLoader {
    private SoLoader() {
    }

    /** init */
    public static void b(Context context) {
        com.facebook.soloader.a.a_2.setInitialized();
    }
}
