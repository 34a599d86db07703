package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Card list / change-card query: the device CPLC and the card kind asked for.
 */
public class UserCardReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private Byte cardType;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public Byte getCardType() {
        return cardType;
    }

    public void setCardType(Byte cardType) {
        this.cardType = cardType;
    }
}
