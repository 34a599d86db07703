/*
 * Single-value callback; the adapter chains these for location and address-code lookups.
 */
package com.nearme.wallet.entrance.callback;

public interface CommunityResultCallback<T> {
    void onResult(T data);
}
