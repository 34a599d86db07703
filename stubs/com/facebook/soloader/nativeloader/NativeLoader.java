/* Stand-in for React Native (NativeLoader): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.soloader.nativeloader;

/** Whether the native loader has been set up. */
public final class NativeLoader {
    private static volatile boolean initialized;

    private NativeLoader() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized() {
        initialized = true;
    }
}
