package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Order created for an issue or top-up; signedData is handed to the pay SDK.
 */
public class RechargeRsp {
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
