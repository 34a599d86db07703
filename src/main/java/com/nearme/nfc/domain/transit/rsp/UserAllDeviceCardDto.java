/*
 * Protostuff-serialized description of one card: its name and image, the appCode, aid and abf
 * identifiers, a byte card type and a shift-out order number. It also carries whether shift-in is
 * allowed, whether the phone must be collected, and three texts for shift tips and descriptions.
 * It only holds values: every getter and setter passes them through unchanged.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * A card of the user on any of the user's devices, as offered for migration.
 */
public class UserAllDeviceCardDto {
    /**
     * Tags 1 to 12 fix the wire layout, so a new field needs an unused number, and moving an
     * existing tag breaks reading of data already serialized.
     */
    @Tag(1)
    private String cardName;
    @Tag(2)
    private String appCode;
    @Tag(3)
    private String aid;
    @Tag(4)
    private String cardImg;
    /**
     * cardType is a boxed Byte that stays null when not sent, so unboxing it to a byte without a
     * null check throws NullPointerException.
     */
    @Tag(5)
    private Byte cardType;
    @Tag(6)
    private String shiftOutOrderNo;
    @Tag(7)
    private String abf;
    /**
     * allowedShiftIn is primitive, so a missing value reads as false. needCollectPhone is a
     * Boolean that stays null when not sent, which gives it three states.
     */
    @Tag(8)
    private boolean allowedShiftIn;
    @Tag(9)
    private Boolean needCollectPhone;
    @Tag(10)
    private String shiftTips;
    @Tag(11)
    private String cardShiftDesc;
    @Tag(12)
    private String cardShiftDescDetail;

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

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public Byte getCardType() {
        return cardType;
    }

    public void setCardType(Byte cardType) {
        this.cardType = cardType;
    }

    public String getShiftOutOrderNo() {
        return shiftOutOrderNo;
    }

    public void setShiftOutOrderNo(String shiftOutOrderNo) {
        this.shiftOutOrderNo = shiftOutOrderNo;
    }

    public String getAbf() {
        return abf;
    }

    public void setAbf(String abf) {
        this.abf = abf;
    }

    public boolean isAllowedShiftIn() {
        return allowedShiftIn;
    }

    public void setAllowedShiftIn(boolean allowedShiftIn) {
        this.allowedShiftIn = allowedShiftIn;
    }

    /**
     * May return null, so a condition such as if (dto.getNeedCollectPhone()) throws
     * NullPointerException when the field was not sent. Compare with Boolean.TRUE instead.
     */
    public Boolean getNeedCollectPhone() {
        return needCollectPhone;
    }

    public void setNeedCollectPhone(Boolean needCollectPhone) {
        this.needCollectPhone = needCollectPhone;
    }

    public String getShiftTips() {
        return shiftTips;
    }

    public void setShiftTips(String shiftTips) {
        this.shiftTips = shiftTips;
    }

    public String getCardShiftDesc() {
        return cardShiftDesc;
    }

    public void setCardShiftDesc(String cardShiftDesc) {
        this.cardShiftDesc = cardShiftDesc;
    }

    public String getCardShiftDescDetail() {
        return cardShiftDescDetail;
    }

    public void setCardShiftDescDetail(String cardShiftDescDetail) {
        this.cardShiftDescDetail = cardShiftDescDetail;
    }
}
