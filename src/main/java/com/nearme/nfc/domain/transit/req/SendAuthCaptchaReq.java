package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Sends a real-name verification code to the (encrypted) mobile number.
 */
public class SendAuthCaptchaReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String mobile;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
