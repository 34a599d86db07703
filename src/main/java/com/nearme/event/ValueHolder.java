/*
 * Holds an int fixed at construction and exposed read-only.
 */
package com.nearme.event;

public final class ValueHolder {

    private int value = 0;

    public ValueHolder(int value2) {
        value = value2;
    }

    public final int getValue() {
        return value;
    }
}
