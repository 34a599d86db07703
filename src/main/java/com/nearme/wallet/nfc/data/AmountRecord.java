/*
 * A result wrapper that adds a count and a timestamp to the outcome fields.
 */
package com.nearme.wallet.nfc.data;

public final class AmountRecord extends ResultWrapper<Object> {

    public int count;
    public long timestamp;

}
