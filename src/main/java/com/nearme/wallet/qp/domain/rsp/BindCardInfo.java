/*
 * Describes one bound card as thirteen fields tagged 1 to 13 for protostuff: identifiers, display
 * text, images, an amount and type codes. It is also Serializable with a fixed version id. The
 * setters store values without checks, and toString prints every field.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class BindCardInfo implements Serializable {


    /**
     * Keeps Java serialization compatible across edits; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 6529685098267757690L;
    /**
     * Each tag number identifies its field in the protostuff encoding, so renaming a field is
     * harmless but renumbering breaks decoding of existing data.
     */
    @Tag(value = 1)
    private String virtualCardNo;
    @Tag(value = 2)
    private String displayName;
    @Tag(value = 3)
    private String bankLogo;
    @Tag(value = 4)
    private String lastDigest;
    @Tag(value = 5)
    private String tips;

    /**
     * Boxed Long, so an absent amount stays null rather than 0. getAcctAmount can return null, and
     * unboxing that into a long throws NullPointerException.
     */
    @Tag(value = 6)
    private Long acctAmount;

    @Tag(value = 7)
    private String aid;

    @Tag(value = 8)
    private String cardType;

    @Tag(value = 9)
    private String bindPay;

    @Tag(value = 10)
    private String bizId;

    @Tag(value = 11)
    private String cardImg;


    @Tag(value = 12)
    private String appCode;

    @Tag(value = 13)
    private String qrTokenId;

    /**
     * Explicit no-argument constructor; every field starts null.
     */
    public BindCardInfo() {
    }


    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getLastDigest() {
        return lastDigest;
    }

    public void setLastDigest(String lastDigest) {
        this.lastDigest = lastDigest;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Long getAcctAmount() {
        return acctAmount;
    }

    public void setAcctAmount(Long acctAmount) {
        this.acctAmount = acctAmount;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBindPay() {
        return bindPay;
    }

    public void setBindPay(String bindPay) {
        this.bindPay = bindPay;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getQrTokenId() {
        return qrTokenId;
    }

    public void setQrTokenId(String qrTokenId) {
        this.qrTokenId = qrTokenId;
    }

    @Override
    public String toString() {
        // acctAmount is printed unquoted, so a missing amount shows as acctAmount=null, while null
        // string fields show as 'null' in quotes.
        return "BindCardInfo{" +
                "virtualCardNo='" + virtualCardNo + '\'' +
                ", displayName='" + displayName + '\'' +
                ", bankLogo='" + bankLogo + '\'' +
                ", lastDigest='" + lastDigest + '\'' +
                ", tips='" + tips + '\'' +
                ", acctAmount=" + acctAmount +
                ", aid='" + aid + '\'' +
                ", cardType='" + cardType + '\'' +
                ", bindPay='" + bindPay + '\'' +
                ", bizId='" + bizId + '\'' +
                ", cardImg='" + cardImg + '\'' +
                ", appCode='" + appCode + '\'' +
                ", qrTokenId='" + qrTokenId + '\'' +
                '}';
    }
}
