package com.nearme.common.util;

/**
 * Loader of the app's native libraries; ApkLibInstaller reports the steps of extracting one from the
 * APK to its tracer.
 */
public final class SoLoader {
    private SoLoader() {
    }

    public interface ITracer {
        /** level: 0 info, 2 failure. */
        void trace(int level, String message);
    }
}
