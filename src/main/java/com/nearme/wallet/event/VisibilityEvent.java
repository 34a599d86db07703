/*
 * Event carrying one visible flag, fixed by its constructor argument.
 */
package com.nearme.wallet.event;

public final class VisibilityEvent {
    public boolean visible;

    public VisibilityEvent(boolean val) {
        this.visible = val;
    }
}
