/*
 * Carries a real-name check made of the device CPLC, a certificate string and the app code. The
 * cert field holds whatever the caller passes, so any encryption has to happen before setCert is
 * called.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Real-name check of a card holder; the certificate is sent encrypted.
 */
public class RealNameAuthReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String cert;
    @Tag(3)
    private String appCode;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
