/*
 * Asks for the device's RF parameter configuration using only its CPLC. The one-argument
 * constructor is a shortcut for calling the setter.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * RF parameter configuration of the device.
 */
public class RfParaConfigReq {
    @Tag(1)
    private String cplc;

    public RfParaConfigReq() {
    }

    public RfParaConfigReq(String cplc) {
        this.cplc = cplc;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
