/* Stand-in for React Native (Callback): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

/** A JS function a native call answers through. */
public interface Callback {
    void invoke(Object... args);
}
