/*
 * Describes one row of a city list with a style number plus city and province codes and names, all
 * as tagged protostuff fields.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * A city with community door cards; style tells the row kind of the city list.
 */
public class QlCityDoorDto {
    /**
     * An int, so a row whose style was never set reads as 0. This class gives no meaning to any
     * particular style value.
     */
    @Tag(1)
    private int style;
    /**
     * Unlike Place, the city fields come before the province fields here, so the same kind of
     * value has different tag numbers in the two types.
     */
    @Tag(2)
    private String cityName;
    @Tag(3)
    private String cityCode;
    @Tag(4)
    private String provinceName;
    @Tag(5)
    private String provinceCode;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
