/*
 * Holds whiteCardAppCode and whiteCardAid as two protostuff-tagged strings, tags 1 and 2, each
 * null when its tag is absent from the payload.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

public class ConditionRsp {

    @Tag(1)
    private String whiteCardAppCode;

    @Tag(2)
    private String whiteCardAid;

    public String getWhiteCardAppCode() {
        return whiteCardAppCode;
    }

    public void setWhiteCardAppCode(String whiteCardAppCode) {
        this.whiteCardAppCode = whiteCardAppCode;
    }

    public String getWhiteCardAid() {
        return whiteCardAid;
    }

    public void setWhiteCardAid(String whiteCardAid) {
        this.whiteCardAid = whiteCardAid;
    }
}
