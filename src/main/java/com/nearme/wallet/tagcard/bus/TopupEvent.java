/*
 * Carries the card balance after a top-up to event bus subscribers.
 */
package com.nearme.wallet.tagcard.bus;

public final class TopupEvent {
    public TopupEvent(Integer balance) {
        this.balance = balance;
    }

    boolean success = true;
    Integer balance; // 充值后余额
}
