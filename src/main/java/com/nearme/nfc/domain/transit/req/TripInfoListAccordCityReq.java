/*
 * Asks for the collected trips of one city by city code. The one-argument constructor does the
 * same as calling setCityCode after the empty one.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Collected trips of a city.
 */
public class TripInfoListAccordCityReq {
    @Tag(1)
    private String cityCode;

    public TripInfoListAccordCityReq() {
    }

    public TripInfoListAccordCityReq(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
