/* Stand-in for React Native (ReactSoftException): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Non-fatal React Native errors, handed to the listeners. */
public final class ReactSoftException {
    private static final List<ReactSoftExceptionListener> LISTENERS = new CopyOnWriteArrayList<>();

    private ReactSoftException() {
    }

    public interface ReactSoftExceptionListener {
        void logSoftException(String category, Throwable cause);
    }

    public static void addListener(ReactSoftExceptionListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void logSoftException(String category, Throwable cause) {
        for (ReactSoftExceptionListener listener : LISTENERS) {
            listener.logSoftException(category, cause);
        }
    }
}
