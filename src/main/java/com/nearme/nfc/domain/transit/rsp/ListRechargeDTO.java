package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * A top-up record of a card.
 */
public class ListRechargeDTO {
    @Tag(1)
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
