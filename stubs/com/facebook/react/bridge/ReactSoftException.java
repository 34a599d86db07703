/* Stand-in for React Native (ReactSoftException): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

/** Non-fatal React Native errors; none arise here (no JS runs), so the listeners are not kept. */
public final class ReactSoftException {
    private ReactSoftException() {
    }

    public interface ReactSoftExceptionListener {
        void logSoftException(String category, Throwable cause);
    }

    public static void addListener(ReactSoftExceptionListener listener) {
    }
}
