/*
 * Carries the car brand list as one protostuff-tagged list of CarBrandModel entries, null when tag
 * 1 is absent.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 * 车的品牌列表
 */
public class CarBrandListRsp {

    @Tag(1)
    private List<CarBrandModel> carBrandRsp;

    public List<CarBrandModel> getCarBrandRsp() {
        return carBrandRsp;
    }

    public void setCarBrandRsp(List<CarBrandModel> carBrandRsp) {
        this.carBrandRsp = carBrandRsp;
    }

}
