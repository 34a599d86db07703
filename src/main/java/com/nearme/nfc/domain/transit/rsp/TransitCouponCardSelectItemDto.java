package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * This is one card a coupon can be used with. It is Serializable, like
 * TransitCouponCardSelectRsp, so Java serialization of a response that holds these items works.
 */
public class TransitCouponCardSelectItemDto implements Serializable {

    @Tag(1)
    private String appCode;

    @Tag(2)
    private String aid;

    @Tag(3)
    private String cardName;

    @Tag(4)
    private String cardImg;

    @Tag(5)
    private String cardStatus;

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

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }
}
