/*
 * Holds the payload of a card-application reply: an application code, an aid, an order number and
 * an application link, each bound to a protostuff tag number.
 */
package com.nearme.nfc.domain.door.rsp;

import io.protostuff.Tag;

public class ApplyQlCardRsp {

    /**
     * 应用码
     */
    @Tag(1)
    private String appCode;

    /**
     * 申请 aid
     */
    @Tag(2)
    private String aid;

    /**
     * 订单号
     */
    @Tag(3)
    private Long orderNo;

    /**
     * 申请链接
     */
    @Tag(4)
    private String applyUrl;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Returns a boxed Long that is null when tag 3 was absent, so unboxing it to long would throw.
     */
    public Long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(Long orderNo) {
        this.orderNo = orderNo;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }
}
