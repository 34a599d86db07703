/*
 * Serializable bean holding a scope and a business number. The no-arg constructor leaves both null
 * for setters to fill, and the two-argument one sets them at once.
 */
package com.heytap.msp.auth.base;

import java.io.Serializable;

/**
 * Asks whether the calling app may use a scope of a business.
 */
public class BizAuthRequest implements Serializable {
    /**
     * A fixed serialVersionUID means Java serialization compares this value instead of a hash
     * computed from the class.
     */
    private static final long serialVersionUID = 1L;

    private String scope;
    private String bizNo;

    public BizAuthRequest() {
    }

    public BizAuthRequest(String scope, String bizNo) {
        this.scope = scope;
        this.bizNo = bizNo;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }
}
