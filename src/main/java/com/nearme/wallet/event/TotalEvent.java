/*
 * Event holding one public int total, zero until a caller sets it.
 */
package com.nearme.wallet.event;

public final class TotalEvent {
    public int total;
}
