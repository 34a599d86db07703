/* Stand-in for React Native (NativeLoader (scrambled name a.a_2)): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.soloader.a;

/** Whether the native loader has been set up. */
public final class a_2 {
    private static volatile boolean initialized;

    private a_2() {
    }

    /** isInitialized */
    public static boolean a() {
        return initialized;
    }

    public static void setInitialized() {
        initialized = true;
    }
}
