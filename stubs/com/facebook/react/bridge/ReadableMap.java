/* Stand-in for React Native (ReadableMap): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A map passed from JS. */
public interface ReadableMap {
    String getString(String name);

    HashMap<String, Object> toHashMap();

    Iterator<Map.Entry<String, Object>> getEntryIterator();
}
