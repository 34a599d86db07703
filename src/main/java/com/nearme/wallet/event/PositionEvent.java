/*
 * Event carrying one int position, fixed by its constructor argument.
 */
package com.nearme.wallet.event;

public final class PositionEvent {
    public int position;

    public PositionEvent(int position) {
        this.position = position;
    }
}
