/*
 * Holds one message string in a public field that the constructor fills.
 */
package com.nearme.wallet.bank.event;

public final class MessageHolder {
    public String message;

    public MessageHolder(String message) {
        this.message = message;
    }
}
