/*
 * Holds a cplc and an app code as tagged strings. The class only stores them and applies no checks
 * or defaults.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class ListAvailableDoorCardReq {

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
