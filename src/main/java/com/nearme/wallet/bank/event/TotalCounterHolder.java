/*
 * Holds a public, mutable int total that starts at 0.
 */
package com.nearme.wallet.bank.event;

public final class TotalCounterHolder {

    public int total = 0;
}
