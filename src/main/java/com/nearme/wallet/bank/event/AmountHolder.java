/*
 * Carries one int amount, set at construction and publicly writable afterwards.
 */
package com.nearme.wallet.bank.event;

public final class AmountHolder {

    public int amount;

    public AmountHolder(int amount) {
        this.amount = amount;
    }
}
