/* Stand-in for React Native (NativeModule): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

/** A native module JS can call. */
public interface NativeModule {
    String getName();
}
