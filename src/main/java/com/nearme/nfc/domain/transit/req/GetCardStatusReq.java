package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * State of the card issued by an order.
 */
public class GetCardStatusReq {
    @Tag(1)
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
