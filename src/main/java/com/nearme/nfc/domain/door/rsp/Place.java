/*
 * Holds the codes and names of a province and of a city in four tagged string fields for
 * protostuff.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * A province or a city.
 */
public class Place {
    /**
     * Each code sits before its name: tags 1 and 2 for the province, and 3 and 4 for the city.
     * These numbers identify the fields when decoding, so keep them fixed.
     */
    @Tag(1)
    private String provinceCode;
    @Tag(2)
    private String provinceName;
    @Tag(3)
    private String cityCode;
    @Tag(4)
    private String cityName;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
