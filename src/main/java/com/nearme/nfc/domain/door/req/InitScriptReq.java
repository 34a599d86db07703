/*
 * Holds the six string fields that open a door-card script exchange, as a protostuff message with
 * tags 1 to 6. Every field is a free-form string with no checks, so each value is sent exactly as
 * the caller set it.
 */
package com.nearme.nfc.domain.door.req;

import io.protostuff.Tag;

/**
 * First script request of a door-card applet operation.
 */
public class InitScriptReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String orderNo;
    @Tag(3)
    private String cardNo;
    @Tag(4)
    private String appCode;
    /**
     * Action type is a string rather than an enum, so an unknown value is not rejected on this
     * side.
     */
    @Tag(5)
    private String actionType;
    /**
     * Extra info is opaque here; its format is whatever the caller places in it.
     */
    @Tag(6)
    private String extraInfo;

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

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
