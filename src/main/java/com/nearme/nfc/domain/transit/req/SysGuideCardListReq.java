/*
 * Asks for the card list of the system NFC guide by app code. The one-argument constructor and
 * setAppCode set the same single field.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Card list of the system NFC guide.
 */
public class SysGuideCardListReq {
    @Tag(1)
    private String appCode;

    public SysGuideCardListReq() {
    }

    public SysGuideCardListReq(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
