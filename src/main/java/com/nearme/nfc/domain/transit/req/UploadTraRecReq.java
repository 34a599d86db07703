/*
 * Uploads transaction records under the device CPLC.
 */
package com.nearme.nfc.domain.transit.req;

import java.util.List;
import io.protostuff.Tag;

/**
 * Uploads the transaction records read from the cards.
 */
public class UploadTraRecReq {
    @Tag(1)
    private String cplc;
    /**
     * req is a raw List with no element type, so the compiler does not check what callers put in
     * it.
     */
    @Tag(2)
    private List req;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public List getReq() {
        return req;
    }

    public void setReq(List req) {
        this.req = req;
    }
}
