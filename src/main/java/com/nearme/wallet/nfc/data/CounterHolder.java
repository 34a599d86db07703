/*
 * A mutable int box. The byte constructor sets value to 1, whatever init holds.
 */
package com.nearme.wallet.nfc.data;

public final class CounterHolder {
    public int value;

    public CounterHolder() {
    }

    public CounterHolder(byte init) {
        this.value = 1;
    }
}
