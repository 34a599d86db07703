/*
 * Pairs a boxed Long timestamp, which may be null, with an int status. Both fields are public and
 * set by the constructor.
 */
package com.nearme.wallet.bank.event;

public final class TimedAmountHolder {
    public Long timestamp;

    public int status;

    public TimedAmountHolder(Long timestamp, int status) {
        this.timestamp = timestamp;
        this.status = status;
    }
}
