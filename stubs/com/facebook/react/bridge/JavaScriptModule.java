/* Stand-in for React Native (JavaScriptModule): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

/** A JS module native code calls into. */
public interface JavaScriptModule {
}
