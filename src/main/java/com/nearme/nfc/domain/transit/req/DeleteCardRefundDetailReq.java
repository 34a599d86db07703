/*
 * Identifies a deleted card by its card number and card id, under tags 1 and 2, for the
 * refund-detail request.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Refund detail of a deleted card.
 */
public class DeleteCardRefundDetailReq {
    @Tag(1)
    private String cardNo;
    @Tag(2)
    private String cardId;

    public DeleteCardRefundDetailReq() {
    }

    /**
     * Takes cardNo before cardId. Both are strings, so swapped arguments compile without
     * complaint.
     */
    public DeleteCardRefundDetailReq(String cardNo, String cardId) {
        this.cardNo = cardNo;
        this.cardId = cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
