package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * A door card by its app code.
 */
public class CardReq {
    @Tag(1)
    private String appCode;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
