/*
 * Event carrying one selected flag, fixed by its constructor argument.
 */
package com.nearme.wallet.event;

public final class SelectionEvent {
    public boolean selected;

    public SelectionEvent(boolean state) {
        this.selected = state;
    }
}
