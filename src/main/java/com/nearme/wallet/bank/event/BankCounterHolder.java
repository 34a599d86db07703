/*
 * Holds a public, mutable int count, which starts at 1 rather than 0.
 */
package com.nearme.wallet.bank.event;

public final class BankCounterHolder {

    public int count = 1;
}
