package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * Themes a door card may use.
 */
public class ListDoorCardThemeReq {
    @Tag(1)
    private String appCode;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
