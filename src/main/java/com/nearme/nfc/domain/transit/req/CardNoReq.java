/*
 * Pairs a cplc with an app code under tags 1 and 2 for one card-number lookup.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Asks the server for the card number of an issued card.
 */
public class CardNoReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String appCode;

    public CardNoReq() {
    }

    /**
     * Takes cplc before appCode, matching the tag order. CardDetailBannerReq takes the same two
     * values the other way round.
     */
    public CardNoReq(String cplc, String appCode) {
        this.cplc = cplc;
        this.appCode = appCode;
    }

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
