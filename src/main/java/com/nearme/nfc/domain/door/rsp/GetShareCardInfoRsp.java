package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

/**
 * A shared door card as seen by the receiver.
 */
public class GetShareCardInfoRsp {
    @Tag(1)
    private String appCode;
    @Tag(2)
    private String orderNo;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
