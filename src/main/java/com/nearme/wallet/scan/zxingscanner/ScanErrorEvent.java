/*
 * Defines a scan error event that carries no fields or data.
 */
package com.nearme.wallet.scan.zxingscanner;

public final class ScanErrorEvent {

    public ScanErrorEvent() {
    }
}
