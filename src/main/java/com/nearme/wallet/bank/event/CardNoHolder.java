/*
 * Holds a card number string in a public field that the constructor sets.
 */
package com.nearme.wallet.bank.event;

public final class CardNoHolder {
    public String cardNo;

    public CardNoHolder(String cardNo) {
        this.cardNo = cardNo;
    }
}
