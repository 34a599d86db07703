package com.heytap.msp.sdk.bean;

/**
 * Whether calls of a business go through the MSP app, and for how long (s) this holds.
 */
public class Compatible {
    private String bizNo;
    private long expireIn;
    private boolean routeApp;

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public boolean routeApp() {
        return routeApp;
    }

    public void setRouteApp(boolean routeApp) {
        this.routeApp = routeApp;
    }
}
