/*
 * Immutable pair of a string key and value. The constructor takes the key first, and either value
 * may be null.
 */
package com.nearme.event;

public final class KeyValue {

    private String value;
    private String key;

    public KeyValue(String key2, String value2) {
        value = value2;
        key = key2;
    }

    public final String getValue() {
        return value;
    }

    public final String getKey() {
        return key;
    }
}
