/*
 * Pairs a cplc with a virtualCardRefId for an NFC request, tagged 1 and 2 for protostuff; OtpReqVo
 * has the same fields, but the two are separate types.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class NfcReqVo {

    public NfcReqVo() {
    }

    public NfcReqVo(String cplc, String virtualCardRefId) {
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
