/*
 * Carries the card display groups as one protostuff-tagged list of CardDisplayRsp entries, which
 * stays null when tag 1 is absent.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

import java.util.List;

public class CardDisplayListRsp {

    @Tag(1)
    private List<CardDisplayRsp> cardDisplayRsps;

    public List<CardDisplayRsp> getCardDisplayRsps() {
        return cardDisplayRsps;
    }

    public void setCardDisplayRsps(List<CardDisplayRsp> cardDisplayRsps) {
        this.cardDisplayRsps = cardDisplayRsps;
    }
}
