/* Stand-in for React Native (WritableMap): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

/** A map passed to JS. */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}
