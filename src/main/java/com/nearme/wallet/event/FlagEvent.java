/*
 * Event wrapping a single boolean flag passed to its constructor.
 */
package com.nearme.wallet.event;

public final class FlagEvent {
    public boolean flag;

    public FlagEvent(boolean v) {
        this.flag = v;
    }
}
