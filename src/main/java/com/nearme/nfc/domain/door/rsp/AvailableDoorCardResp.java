/*
 * Pairs an app code with an aid as a two-field protostuff message; AvailableDoorCardRsp has the
 * same fields and tags, but the two are separate types and cannot be assigned to each other.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * An installed door card that may be deleted.
 */
public class AvailableDoorCardResp {
    @Tag(1)
    private String appCode;
    @Tag(2)
    private String aid;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
