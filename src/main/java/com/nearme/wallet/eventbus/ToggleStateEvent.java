/*
 * Event carrying an enabled flag set by the constructor and readable through isEnabled.
 */
package com.nearme.wallet.eventbus;

public final class ToggleStateEvent {
    public boolean enabled = false;

    public ToggleStateEvent(boolean val) {
        this.enabled = val;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
