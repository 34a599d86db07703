package com.nearme.wallet.main.operate;

/**
 * What is kept of one operation popup between launches: when it last showed and its status
 * ("2" once clicked).
 */
public class PopupCacheBean {
    private long lastTime;
    private String status;

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
