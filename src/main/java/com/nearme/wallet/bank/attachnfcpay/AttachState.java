/*
 * A single mutable on/off flag that starts out enabled.
 */
package com.nearme.wallet.bank.attachnfcpay;

public final class AttachState {
    public boolean enabled = true;
}
