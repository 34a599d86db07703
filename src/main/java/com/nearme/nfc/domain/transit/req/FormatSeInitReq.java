/*
 * Holds an aid and a cplc under tags 1 and 2 for the first format request.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * First script request of the secure-element format flow.
 */
public class FormatSeInitReq {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String cplc;

    public FormatSeInitReq() {
    }

    /**
     * Sets only the aid; cplc stays null until setCplc is called.
     */
    public FormatSeInitReq(String aid) {
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
