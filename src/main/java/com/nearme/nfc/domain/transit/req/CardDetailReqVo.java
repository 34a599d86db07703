/*
 * Wraps a single aid string under tag 1. It is null until setAid is called.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Detail of a physical card.
 */
public class CardDetailReqVo {
    @Tag(1)
    private String aid;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
