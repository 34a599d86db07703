/*
 * Carries the URL from a finished scan, which ScanEntranceAty posts on the EventBus; the value may
 * be empty or null.
 */
package com.nearme.wallet.scan.zxingscanner;

/**
 * A scan code event.
 */
public final class ScanCodeEvent {

    public String scanCodeUrl;

    public ScanCodeEvent(String scanCodeUrl) {
        this.scanCodeUrl = scanCodeUrl;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ScanCodeEvent{");
        sb.append("scanCodeUrl='").append(scanCodeUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
