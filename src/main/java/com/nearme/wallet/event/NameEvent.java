/*
 * Event holding a name string in a private field set by the constructor.
 */
package com.nearme.wallet.event;

public final class NameEvent {
    private String name;

    public NameEvent(String name) {
        this.name = name;
    }
}
