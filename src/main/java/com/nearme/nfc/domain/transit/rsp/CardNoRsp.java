package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Card number of an issued card.
 */
public class CardNoRsp {
    @Tag(1)
    private String cardNo;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
