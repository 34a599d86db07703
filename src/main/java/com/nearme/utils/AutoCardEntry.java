package com.nearme.utils;

import com.nearme.wallet.autoswitch.AutoCards;

/**
 * Pairs a position with its AutoCards; both fields are public and mutable.
 */
public final class AutoCardEntry {
    public AutoCardEntry(int index, AutoCards autoCards){
        this.index = index;
        this.cards = autoCards;
    }

    public int index;

    public AutoCards cards;
}
