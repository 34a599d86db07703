/*
 * Pairs a cplc with an order number under tags 1 and 2 to ask for one order's detail.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Detail of one top-up / issue order.
 */
public class GetOrderDetailReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String orderNo;

    public GetOrderDetailReq() {
    }

    /**
     * Takes cplc first and orderNo second, matching the tag numbers.
     */
    public GetOrderDetailReq(String cplc, String orderNo) {
        this.cplc = cplc;
        this.orderNo = orderNo;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
