/*
 * Carries a cplc and an order number as two tagged strings. Values are copied in and out without
 * being checked or changed.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

public class DeleteApplyReq {

    @Tag(1)
    private String cplc;

    @Tag(2)
    private String orderNo;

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
