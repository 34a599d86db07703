package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Lists the paid orders of this device that are not finished yet.
 */
public class ListPaySucOrderReq {
    @Tag(1)
    private String cplc;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
