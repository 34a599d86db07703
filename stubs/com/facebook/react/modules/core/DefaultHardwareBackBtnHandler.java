/* Stand-in for React Native (DefaultHardwareBackBtnHandler): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.core;

/** A host that handles the back button when JS does not: invokeDefaultOnBackPressed() runs the default back action. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
