/*
 * Mutable holder pairing a string value with a count; valid starts out true.
 */
package com.nearme.wallet.web.bean;

public final class BridgeValue {
    public int count;
    public boolean valid = true;
    public String value;

    public BridgeValue() {
    }

    public BridgeValue(String value, int outCount) {
        this.value = value;
        this.count = outCount;
    }
}
