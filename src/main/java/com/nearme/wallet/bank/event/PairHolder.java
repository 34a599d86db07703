/*
 * Holds two public strings. The one-argument constructor leaves second null, and the two-argument
 * constructor sets both.
 */
package com.nearme.wallet.bank.event;

public final class PairHolder {
    public String first;
    public String second;

    public PairHolder(String first) {
        this.first = first;
    }

    public PairHolder(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
