/*
 * Per-item splash state: one LaunchScreenRspVo config with a show counter, a hidden-by-rule flag
 * and a modification time. clearCache and resetShowTimes reset the counters and leave config and
 * lastModified as they are.
 */
package com.nearme.wallet.splash;

import com.nearme.wallet.qp.domain.rsp.LaunchScreenRspVo;

public class SplashItemCache {

    private LaunchScreenRspVo config;

    private int showedTimes;

    private boolean hideByRule;

    private long lastModified;

    public LaunchScreenRspVo getConfig() {
        return config;
    }

    public void setConfig(LaunchScreenRspVo config) {
        this.config = config;
    }

    public int getShowedTimes() {
        return showedTimes;
    }

    public void setShowedTimes(int showedTimes) {
        // Negative counts are clamped, so setShowedTimes(-3) stores 0 and the counter never drops
        // below zero.
        if (showedTimes < 0) {
            showedTimes = 0;
        }
        this.showedTimes = showedTimes;
    }

    public boolean isHideByRule() {
        return hideByRule;
    }

    public void setHideByRule(boolean hideByRule) {
        this.hideByRule = hideByRule;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void clearCache() {
        this.showedTimes = 0;
        this.hideByRule = false;
    }

    public void resetShowTimes() {
        this.showedTimes = 0;
    }

    public String getBizId() {
        // Returns null instead of throwing when no config has been set.
        if (config == null) {
            return null;
        }
        return config.getBizId();
    }
}
