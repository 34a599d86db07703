/*
 * Carries a selected BankCard and its list position as one event payload.
 */
package com.nearme.wallet.event;

import com.nearme.wallet.db.BankCard;

public final class BankCardSelectEvent {
    int index;
    public BankCard card;

    public BankCardSelectEvent(int position, BankCard card) {
        this.index = position;
        this.card = card;
    }
}
