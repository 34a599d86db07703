/*
 * Carries a card's cplc, card number and app code, a mobile number, and the chosen reason with its
 * detail text, as six tagged protostuff fields. It is built either empty and filled by setters, or
 * in one step by the six-argument constructor. That constructor's parameter order matches the tag
 * order.
 */
package com.nearme.nfc.domain.transit.req;

import io.protostuff.Tag;

/**
 * Reasons the user gave for deleting a card. toString is compared to skip a repeated upload.
 */
public class CardDeleteReasonReq {
    @Tag(1)
    private String cplc;
    @Tag(2)
    private String cardNo;
    @Tag(3)
    private String appCode;
    @Tag(4)
    private String mobile;
    @Tag(5)
    private String reason;
    @Tag(6)
    private String detail;

    public CardDeleteReasonReq() {
    }

    public CardDeleteReasonReq(String cplc, String cardNo, String appCode, String mobile, String reason, String detail) {
        this.cplc = cplc;
        this.cardNo = cardNo;
        this.appCode = appCode;
        this.mobile = mobile;
        this.reason = reason;
        this.detail = detail;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Lists every field by name in tag order, so two requests with the same six values produce the
     * same text. For example, cplc c and cardNo n with every other field null yields
     * CardDeleteReasonReq{cplc=c, cardNo=n, appCode=null, mobile=null, reason=null, detail=null}.
     */
    @Override
    public String toString() {
        return "CardDeleteReasonReq{cplc=" + cplc + ", cardNo=" + cardNo + ", appCode=" + appCode
                + ", mobile=" + mobile + ", reason=" + reason + ", detail=" + detail + '}';
    }
}
