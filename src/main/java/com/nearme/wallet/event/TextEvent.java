/*
 * Event holding one public string value, null until a caller sets it.
 */
package com.nearme.wallet.event;

public final class TextEvent {
    public String value;
}
