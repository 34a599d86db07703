/*
 * Holds an int index that starts at 0 and is visible only within this package.
 */
package com.nearme.wallet.bank.event;

public final class IndexHolder {
    int index = 0;
}
