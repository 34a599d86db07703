/*
 * Single-method source of an integer COS version; CosUpdateRunnable stores the value it returns.
 */
package com.nearme.wallet.nfc.seupdate;

public interface VersionProvider {
    int getVersion();
}
