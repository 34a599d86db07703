/*
 * Request body with a city code and a cplc string, tagged 1 and 2.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class ListSwipeNoticeReq {
    @Tag(1)
    private String cityCode;

    @Tag(2)
    private String cplc;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public ListSwipeNoticeReq(String cityCode, String cplc) {
        this.cityCode = cityCode;
        this.cplc = cplc;
    }

    /**
     * Leaves both fields null; values then come from the setters.
     */
    public ListSwipeNoticeReq() {
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
