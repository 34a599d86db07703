/*
 * Names one top-up order by its order number, together with the card's aid and card number, for a
 * detail lookup. The three string fields are encoded under @Tag 1 to 3 and stay null until set.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Order detail of a physical card top-up.
 */
public class OrderDetailReqVo {
    @Tag(1)
    private String aid;
    @Tag(2)
    private String cardNo;
    @Tag(3)
    private String orderNo;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
