/*
 * Wraps AvailableDoorCardRsp entries under tag 1 for protostuff. The getter hands back the stored
 * list itself, which is null until set.
 */
package com.nearme.nfc.domain.door.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Empty door cards of this device.
 */
public class ListAvailableDoorCardRsp {
    @Tag(1)
    private List<AvailableDoorCardRsp> availableCardList;

    public List<AvailableDoorCardRsp> getAvailableCardList() {
        return availableCardList;
    }

    public void setAvailableCardList(List<AvailableDoorCardRsp> availableCardList) {
        this.availableCardList = availableCardList;
    }
}
