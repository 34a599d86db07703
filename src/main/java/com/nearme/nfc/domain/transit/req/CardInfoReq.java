package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Card information (name, description, issuer app) of an app code.
 */
public class CardInfoReq {
    @Tag(1)
    private String appCode;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
