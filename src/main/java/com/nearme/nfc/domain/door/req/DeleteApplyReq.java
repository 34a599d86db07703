package com.nearme.nfc.domain.door.req;

import io.protostuff.s;

/**
 * Delete request that identifies the order by cplc plus orderNo. Both stay null unless set.
 */
public class DeleteApplyReq {

    @s(a = 1)
    private String cplc;

    @s(a = 2)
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
