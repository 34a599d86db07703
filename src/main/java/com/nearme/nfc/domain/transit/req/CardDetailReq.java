/*
 * Identifies a transit card by cplc, aid and app code in three tagged protostuff fields.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Detail of a transit card on this device.
 */
public class CardDetailReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String aid;
    @Tag(3)
    private String appCode;

    public CardDetailReq() {
    }

    /**
     * Sets only cplc and aid. appCode stays null unless setAppCode is called afterwards, so a
     * request built this way carries no app code.
     */
    public CardDetailReq(String cplc, String aid) {
        this.cplc = cplc;
        this.aid = aid;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
