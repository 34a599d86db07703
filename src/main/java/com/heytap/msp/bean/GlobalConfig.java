package com.heytap.msp.bean;

/**
 * The MSP SDK's global config from its servers: how long it holds (s) and whether the
 * authorization check goes through the MSP app.
 */
public class GlobalConfig {
    private Long expireIn = 86400L;
    private Boolean compatibleAuthEnabled = false;

    public long getExpireIn() {
        return expireIn == null ? 0L : expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public boolean isCompatibleAuthEnabled() {
        return compatibleAuthEnabled != null && compatibleAuthEnabled;
    }

    public void setCompatibleAuthEnabled(boolean compatibleAuthEnabled) {
        this.compatibleAuthEnabled = compatibleAuthEnabled;
    }
}
