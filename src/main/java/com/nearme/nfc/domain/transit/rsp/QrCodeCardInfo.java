/*
 * One card of a migration voucher as a protostuff message of twelve tagged fields, which also
 * serves as card data for CardStackAnimator. getImageUrl returns cardImg, so the image the stack
 * shows is whatever the constructor or setCardImg last stored. The eight-argument constructor
 * fills eight fields and leaves parentAppCode, cardType, failReason and type at their defaults.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.wallet.bus.cardstack.CardStackAnimator;

import io.protostuff.Tag;

/**
 * A card carried by a migration voucher, with the outcome of its migration.
 */
public class QrCodeCardInfo implements CardStackAnimator.CardData {
    @Tag(1)
    private String cardName;
    @Tag(2)
    private String appCode;
    @Tag(3)
    private String cardImg;
    @Tag(4)
    private String aid;
    @Tag(5)
    private String orderNo;
    @Tag(6)
    private String shiftOutOrderNo;
    @Tag(7)
    private String parentAppCode;
    /**
     * Boxed Byte, so null when unset, while type at tag 12 is a primitive int and reads 0.
     */
    @Tag(8)
    private Byte cardType;
    @Tag(9)
    private String cardStatus;
    @Tag(10)
    private String failReason;
    @Tag(11)
    private String abf;
    @Tag(12)
    private int type;

    /**
     * Declared explicitly because adding the eight-argument constructor would otherwise remove the
     * no-argument one.
     */
    public QrCodeCardInfo() {
    }

    /**
     * Argument order differs from the tag order: cardStatus comes fourth and shiftOutOrderNo
     * fifth, ahead of aid and orderNo. All eight arguments are Strings, so passing them in tag
     * order still compiles but fills the wrong fields.
     */
    public QrCodeCardInfo(String cardName, String appCode, String cardImg, String cardStatus, String shiftOutOrderNo, String aid, String orderNo, String abf) {
        this.cardName = cardName;
        this.appCode = appCode;
        this.cardImg = cardImg;
        this.cardStatus = cardStatus;
        this.shiftOutOrderNo = shiftOutOrderNo;
        this.aid = aid;
        this.orderNo = orderNo;
        this.abf = abf;
    }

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

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getShiftOutOrderNo() {
        return shiftOutOrderNo;
    }

    public void setShiftOutOrderNo(String shiftOutOrderNo) {
        this.shiftOutOrderNo = shiftOutOrderNo;
    }

    public String getParentAppCode() {
        return parentAppCode;
    }

    public void setParentAppCode(String parentAppCode) {
        this.parentAppCode = parentAppCode;
    }

    public Byte getCardType() {
        return cardType;
    }

    public void setCardType(Byte cardType) {
        this.cardType = cardType;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getAbf() {
        return abf;
    }

    public void setAbf(String abf) {
        this.abf = abf;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Implements the CardData method by returning cardImg, so a null image gives a null URL.
     */
    @Override
    public String getImageUrl() {
        return cardImg;
    }
}
