/*
 * Carries an app code and a cplc string under tags 1 and 2 for the banner request.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Banners shown on a card's detail page.
 */
public class CardDetailBannerReq {
    @Tag(1)
    private String appCode;
    @Tag(2)
    private String cplc;

    public CardDetailBannerReq() {
    }

    /**
     * Takes appCode first and cplc second, the reverse of CardNoReq's constructor. Both are
     * strings, so a swap still compiles; check the order at call sites.
     */
    public CardDetailBannerReq(String appCode, String cplc) {
        this.appCode = appCode;
        this.cplc = cplc;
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
}
