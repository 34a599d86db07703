package com.nearme.wallet.bus.util.interfaces;

/**
 * Result of a lookup: a code (empty on success) and the value found.
 */
public interface ResultCallback<C, V> {

    void onResult(C code, V value);
}
