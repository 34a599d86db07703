package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * Detail of a Bluetooth car key.
 */
public class GetBleKeyDetailReq {
    @Tag(1)
    private String carId;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
