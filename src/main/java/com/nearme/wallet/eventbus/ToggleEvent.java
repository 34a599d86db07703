/*
 * Event holding a public enabled flag that can also be read through isEnabled.
 */
package com.nearme.wallet.eventbus;

public final class ToggleEvent {
    public boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }
}
