package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Asks whether the user's phone was collected for a card.
 */
public class QueryUserPhoneReq {
    @Tag(1)
    private String appCode;

    public QueryUserPhoneReq() {
    }

    public QueryUserPhoneReq(String appCode) {
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
