/*
 * Single-method callback that hands over an int selection through onSelected2.
 */
package com.nearme.wallet.entrance.utils.interfaces;

public interface ResultCallback {

    void onSelected2(int selected);
}
