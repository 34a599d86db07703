/*
 * Describes one NFC card in the user's card list as nine strings under protostuff tags 1 to 9.
 * UserCardListRsp.getCardDetail copies each field into an NfcCardDetail, so a field added here is
 * lost in that conversion unless the mapping there is extended too. Unlike the device card classes
 * beside it, it does not implement Serializable.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

public class UserCardDTO {
    @Tag(1)
    private String cardName;
    @Tag(2)
    private String appCode;
    @Tag(3)
    private String aid;
    @Tag(4)
    private String cardLabel;
    @Tag(5)
    private String cardImg;
    @Tag(6)
    private String userAgreementUrl;
    /**
     * Kept as a raw string; no values are checked or converted here, and getCardDetail passes it
     * on unchanged.
     */
    @Tag(7)
    private String status;
    @Tag(8)
    private String orderNo;

    /**
     * Copied unchanged by getCardDetail through setAbf, like the other eight fields.
     */
    @Tag(9)
    private String abf;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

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

    public String getCardLabel() {
        return cardLabel;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAbf() {
        return abf;
    }

    public void setAbf(String abf) {
        this.abf = abf;
    }

}
