package com.nearme.wallet.scan.zxingscanner;

/**
 * Posted when a scan is cancelled or cannot be started.
 */
public final class ScanCancelEvent {

    public ScanCancelEvent() {
    }

}
