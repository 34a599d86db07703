/*
 * Holds details about one card for display, as eight string fields tagged 1 to 8 for protostuff.
 * Unlike the other result types in this package it is neither Serializable nor Parcelable, so it
 * travels only through the protostuff encoding and plain object references.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

public class CardDetailRspVo {

    /**
     * Tag numbers bind each field to its slot in the encoded data; renumbering breaks decoding,
     * while renaming a field does not.
     */
    @Tag(value = 1)
    private String bankLogo;
    @Tag(value = 2)
    private String displayName;
    @Tag(value = 3)
    private String lastDigits;
    /**
     * Kept as a free-form string; nothing here limits which values it can take.
     */
    @Tag(value = 4)
    private String status;
    @Tag(value = 5)
    private String serviceNumber;
    @Tag(value = 6)
    private String appUrl;
    /**
     * Stored as given, with no masking or format checks in the setter.
     */
    @Tag(value = 7)
    private String deviceCardNum;
    @Tag(value = 8)
    private String cardImg;

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(String lastDigits) {
        this.lastDigits = lastDigits;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDeviceCardNum() {
        return deviceCardNum;
    }

    public void setDeviceCardNum(String deviceCardNum) {
        this.deviceCardNum = deviceCardNum;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    @Override
    public String toString() {
        // Prints all eight fields as stored; a null field appears as 'null' inside quotes.
        return "CardDetailRspVo{" +
                "bankLogo='" + bankLogo + '\'' +
                ", displayName='" + displayName + '\'' +
                ", lastDigits='" + lastDigits + '\'' +
                ", status='" + status + '\'' +
                ", serviceNumber='" + serviceNumber + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", deviceCardNum='" + deviceCardNum + '\'' +
                ", cardImg='" + cardImg + '\'' +
                '}';
    }
}
