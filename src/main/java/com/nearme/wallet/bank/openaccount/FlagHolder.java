/*
 * Mutable boolean flag, true by default, that can be shared by reference.
 */
package com.nearme.wallet.bank.openaccount;

public final class FlagHolder {
    public boolean enabled = true;
}
