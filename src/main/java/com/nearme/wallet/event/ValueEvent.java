/*
 * Event carrying one int value, fixed by its constructor argument.
 */
package com.nearme.wallet.event;

public final class ValueEvent {
    public int value;

    public ValueEvent(int value) {
        this.value = value;
    }
}
