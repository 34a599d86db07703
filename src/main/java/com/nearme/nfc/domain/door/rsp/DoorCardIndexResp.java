/*
 * Wraps the list of CardDisplayEntity entries in a protostuff message; the getter returns the
 * stored list as is, so it may be null.
 */
package com.nearme.nfc.domain.door.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Door-card kinds a device may add.
 */
public class DoorCardIndexResp {
    @Tag(1)
    private List<CardDisplayEntity> cardList;

    public List<CardDisplayEntity> getCardList() {
        return cardList;
    }

    public void setCardList(List<CardDisplayEntity> cardList) {
        this.cardList = cardList;
    }
}
