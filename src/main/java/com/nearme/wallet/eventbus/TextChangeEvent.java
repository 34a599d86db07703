/*
 * Event carrying one text string, fixed by its constructor argument.
 */
package com.nearme.wallet.eventbus;

public final class TextChangeEvent {
    public String text;

    public TextChangeEvent(String text) {
        this.text = text;
    }
}
