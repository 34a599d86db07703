/*
 * Holds a card number and a bank card id under tags 1 and 2 for the add-card check.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Asks whether a card may be added.
 */
public class JudgeAddCardReq {
    @Tag(1)
    private String cardNo;
    @Tag(2)
    private String bankCardId;

    public JudgeAddCardReq() {
    }

    /**
     * Takes cardNo first and bankCardId second. Both are strings, so the order must be kept by
     * hand at call sites.
     */
    public JudgeAddCardReq(String cardNo, String bankCardId) {
        this.cardNo = cardNo;
        this.bankCardId = bankCardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }
}
