/*
 * Holds the device cplc and a city code as tagged protostuff fields. With only the default
 * constructor, both must be filled through setters.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Card index (city card list) of a device.
 */
public class CardIndexV3Req {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String cityCode;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
