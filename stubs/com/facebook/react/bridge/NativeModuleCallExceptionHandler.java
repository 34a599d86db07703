/* Stand-in for React Native (NativeModuleCallExceptionHandler): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

/** Told of exceptions thrown while JS runs native code. */
public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
