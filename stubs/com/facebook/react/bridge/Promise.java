/* Stand-in for React Native (Promise): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

/** The answer of an asynchronous native call. */
public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);

    void reject(String code, String message);
}
