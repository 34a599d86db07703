/*
 * Carries a list of car identifiers plus an app id as a protostuff message; the setter keeps the
 * caller's list reference, so later changes to that list show in the request.
 */
package com.nearme.nfc.domain.door.req;

import java.util.List;
import io.protostuff.Tag;

/**
 * Deletes Bluetooth car keys.
 */
public class DeleteBleKeyReq {
    @Tag(1)
    private List<String> carIds;
    @Tag(2)
    private String appId;

    public List<String> getCarIds() {
        return carIds;
    }

    public void setCarIds(List<String> carIds) {
        this.carIds = carIds;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
