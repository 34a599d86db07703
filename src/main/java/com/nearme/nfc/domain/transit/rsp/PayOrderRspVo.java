package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Pay order of a physical card top-up; signedData goes to the pay SDK.
 */
public class PayOrderRspVo {
    @Tag(1)
    private String orderNo;
    @Tag(2)
    private String signedData;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSignedData() {
        return signedData;
    }

    public void setSignedData(String signedData) {
        this.signedData = signedData;
    }
}
