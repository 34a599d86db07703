/*
 * Holds a token string in a public field that the constructor sets.
 */
package com.nearme.wallet.bank.event;

public final class TokenHolder {
    public String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}
