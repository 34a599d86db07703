/*
 * Bean for an authorization answer. The no-arg constructor leaves auth false and message null, so
 * an unfilled response reads as not authorized.
 */
package com.heytap.msp.auth.base;

/**
 * Whether the calling app is authorized, and why not.
 */
public class BizAuthResponse {
    private boolean auth;
    private String message;

    public BizAuthResponse() {
    }

    public BizAuthResponse(boolean auth, String message) {
        this.auth = auth;
        this.message = message;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
