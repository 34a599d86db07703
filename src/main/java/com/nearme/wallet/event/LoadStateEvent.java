package com.nearme.wallet.event;

/**
 * The no-argument constructor yields loaded true; the byte constructor yields false.
 */
public final class LoadStateEvent {
    public boolean loaded = true;

    public LoadStateEvent() {
    }

    // the byte argument only selects this constructor
    public LoadStateEvent(byte ignored) {
        loaded = false;
    }
}
