/*
 * Keeps one int set by the constructor, which overwrites the -1 initializer.
 */
package com.nearme.finance;

public final class ValueHolder {
    private int value = -1;

    public ValueHolder(int value) {
        this.value = value;
    }
}
