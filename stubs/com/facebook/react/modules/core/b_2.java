/* Stand-in for React Native (DefaultHardwareBackBtnHandler (scrambled name b_2)): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.modules.core;

/** A host that handles the back button when JS does not: a() runs the default back action. */
public interface b_2 {
    void a();
}
