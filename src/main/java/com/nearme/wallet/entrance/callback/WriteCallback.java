/*
 * Callback with one argument-less method that returns nothing.
 */
package com.nearme.wallet.entrance.callback;

public interface WriteCallback {
    void onAction();
}
