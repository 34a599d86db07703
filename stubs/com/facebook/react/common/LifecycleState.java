/* Stand-in for React Native (LifecycleState): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.common;

/** Where the React host is in its activity's lifecycle. */
public enum LifecycleState {
    BEFORE_CREATE
}
