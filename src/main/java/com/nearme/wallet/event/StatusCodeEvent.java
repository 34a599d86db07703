/*
 * Event carrying one int status code, fixed by its constructor argument.
 */
package com.nearme.wallet.event;

public final class StatusCodeEvent {
    public int code;

    public StatusCodeEvent(int code) {
        this.code = code;
    }
}
