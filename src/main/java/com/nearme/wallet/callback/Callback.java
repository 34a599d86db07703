/*
 * Single-method contract for something that can be told to fire.
 */
package com.nearme.wallet.callback;

public interface Callback {
    void dispatch();
}
