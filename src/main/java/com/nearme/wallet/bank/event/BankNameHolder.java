/*
 * Holds a bank name string in a public field that the constructor sets.
 */
package com.nearme.wallet.bank.event;

public final class BankNameHolder {
    public String name;

    public BankNameHolder(String name) {
        this.name = name;
    }
}
