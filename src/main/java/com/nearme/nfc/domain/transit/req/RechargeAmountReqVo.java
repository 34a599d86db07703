package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Top-up amounts of a physical card.
 */
public class RechargeAmountReqVo {
    @Tag(1)
    private String aid;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
