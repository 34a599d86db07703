/*
 * Event holding whether loading bank cards succeeded; the no-arg constructor leaves the flag
 * false.
 */
package com.nearme.wallet.account;

public class LoadBankCardCallBackEvent {
    public boolean loadCardSucees;

    public LoadBankCardCallBackEvent() {
    }

    public LoadBankCardCallBackEvent(boolean loadCardSucees) {
        this.loadCardSucees = loadCardSucees;
    }

}
