/*
 * Asks for the pay channels of a card top-up by device CPLC and app code. Both fields are strings
 * that stay null until set and are encoded under @Tag 1 and 2.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Pay channels for a card top-up.
 */
public class PayChannelReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String appCode;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
