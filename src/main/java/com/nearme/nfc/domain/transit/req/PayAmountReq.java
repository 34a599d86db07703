/*
 * Asks which top-up amounts are offered, keyed by app code, device CPLC and an int transaction
 * type. The three-argument constructor fills all fields at once, while the no-argument one leaves
 * them for the setters and for protostuff when decoding.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Top-up amounts offered for a card and transaction type.
 */
public class PayAmountReq {
    @Tag(1)
    private String appCode;
    @Tag(2)
    private String cplc;
    @Tag(3)
    private int transType;

    public PayAmountReq() {
    }

    public PayAmountReq(String appCode, String cplc, int transType) {
        this.appCode = appCode;
        this.cplc = cplc;
        this.transType = transType;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }
}
