package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Pay channels for a physical card top-up.
 */
public class PayChannelReqVo {
    @Tag(1)
    private String aid;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
