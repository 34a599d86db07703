/*
 * Carries a list of AvailableDoorCardResp entries marked for deletion; with no initializer, the
 * list stays null when the encoded message lacks tag 1.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.List;

public class ListNeedDeleteDoorCardRsp {

    @Tag(1)
    private List<AvailableDoorCardResp> needDeleteCardList;

    public List<AvailableDoorCardResp> getNeedDeleteCardList() {
        return needDeleteCardList;
    }

    public void setNeedDeleteCardList(List<AvailableDoorCardResp> needDeleteCardList) {
        this.needDeleteCardList = needDeleteCardList;
    }
}
