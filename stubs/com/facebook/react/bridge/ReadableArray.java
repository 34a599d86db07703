/* Stand-in for React Native (ReadableArray): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array passed from JS. */
public interface ReadableArray {
    ArrayList<Object> toArrayList();
}
