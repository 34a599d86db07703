/* Stand-in for React Native (WritableNativeMap): no JS engine runs on the JVM; this keeps the app's React Native host code running. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map passed to or from JS, kept as a Java map. */
public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public WritableNativeMap() {
    }

    @Override
    public void putString(String key, String value) {
        map.put(key, value);
    }

    @Override
    public String getString(String name) {
        Object value = map.get(name);
        return value == null ? null : value.toString();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(map);
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return map.entrySet().iterator();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
