/*
 * Carries one device's entry in the all-device card response: a device name, a cplc string and
 * that device's cards, encoded by protostuff under tags 1 to 3.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAllDeviceCardListDto implements Serializable {
    private static final long serialVersionUID = -1L;

    @Tag(1)
    private String deviceName;
    @Tag(2)
    private String cplc;
    @Tag(3)
    private ArrayList<UserAllDeviceCardDto> useCardList;


    public String getDeviceName() {
        return this.deviceName;
    }

    public String getCplc() {
        return this.cplc;
    }

    /**
     * Returns the stored list itself, possibly null;
     * UserAllDeviceCardListRsp.getShiftEnableCardList skips null lists.
     */
    public ArrayList<UserAllDeviceCardDto> getUseCardList() {
        return this.useCardList;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setUseCardList(ArrayList<UserAllDeviceCardDto> useCardList) {
        this.useCardList = useCardList;
    }
}
