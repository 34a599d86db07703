/*
 * Requests a one-time password for the card given by virtualCardRefId together with cplc, the two
 * strings tagged 1 and 2 for protostuff encoding.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class OtpReqVo {

    public OtpReqVo() {
    }

    public OtpReqVo(String cplc, String virtualCardRefId) {
        this.cplc = cplc;
        this.virtualCardRefId = virtualCardRefId;
    }

    @Tag(value = 1)
    private String cplc;
    @Tag(value = 2)
    private String virtualCardRefId;


    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getVirtualCardRefId() {
        return virtualCardRefId;
    }

    public void setVirtualCardRefId(String virtualCardRefId) {
        this.virtualCardRefId = virtualCardRefId;
    }

}
