package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * Cities of a province (all provinces without one).
 */
public class PlaceReq {
    @Tag(1)
    private String provinceCode;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
