/*
 * Event carrying one enabled flag, fixed by its constructor argument.
 */
package com.nearme.wallet.event;

public final class EnabledEvent {
    public boolean enabled = false;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
