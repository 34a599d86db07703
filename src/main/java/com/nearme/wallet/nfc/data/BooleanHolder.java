/*
 * A mutable boolean box that lets callers share and change one flag.
 */
package com.nearme.wallet.nfc.data;

public final class BooleanHolder {
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
