/*
 * Wraps a string-keyed map that callers and subclasses read and write in place; a null map is
 * replaced by an empty HashMap. Strict reads throw KeyNotFoundException when a key is absent.
 * Lenient opt reads turn absence into "" or -1.
 */
package com.fenrenia.oaps;

import java.util.HashMap;
import java.util.Map;

/**
 * A view on a request or result parameter map; subclasses name its keys.
 */
public class ParamMap {
    /**
     * The map is kept as given, not copied, so writes also show in the caller's map and through
     * getParams.
     */
    protected final Map<String, Object> map;

    public ParamMap(Map<String, Object> map) {
        this.map = map == null ? new HashMap<String, Object>() : map;
    }

    public ParamMap set(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public ParamMap put(String key, Object value) {
        return set(key, value);
    }

    public Object getValue(String key) throws KeyNotFoundException {
        // containsKey is used, so a key mapped to null counts as present and returns null.
        if (!map.containsKey(key)) {
            throw new KeyNotFoundException(key);
        }
        return map.get(key);
    }

    public Map<String, Object> getParams() {
        return map;
    }

    protected int readInt(String key) throws KeyNotFoundException {
        Object value = getValue(key);
        // A Number is narrowed with intValue, so a long outside int range wraps. Any other value
        // is parsed from its text, and a null value becomes "null", which throws
        // NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    protected long readLong(String key) throws KeyNotFoundException {
        Object value = getValue(key);
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    protected String optString(String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    protected long optLong(String key) {
        try {
            return readLong(key);
        } catch (KeyNotFoundException | NumberFormatException e) {
            // Absent and non-numeric values both give -1 (for example "12x"), so they cannot be
            // told apart from a stored -1.
            return -1L;
        }
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
