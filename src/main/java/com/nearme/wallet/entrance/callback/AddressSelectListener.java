/*
 * Two-value callback; the city adapter passes the picked city and its current location.
 */
package com.nearme.wallet.entrance.callback;

public interface AddressSelectListener<T,R> {
    void onResult(T departure,R arrival);
}
