/*
 * Immutable event carrying an SSO id hash that is set once in the constructor.
 */
package com.nearme.wallet.account;

public class SsoidEvent {

    private String ssoidHash;

    public SsoidEvent(String ssoidHash) {
        this.ssoidHash = ssoidHash;
    }

    public String getSsoidHash() {
        return ssoidHash;
    }
}
