/*
 * Asks for the cards recommended for one city, given by its city code under @Tag 1.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Cards recommended for a city.
 */
public class RecommendCardReq {
    @Tag(1)
    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
