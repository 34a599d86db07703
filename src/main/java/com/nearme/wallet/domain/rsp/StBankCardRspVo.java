/*
 * Holds one bank card entry as plain fields with getters and setters, with no validation or
 * derived values. It is encoded by protostuff through the numbered tags and can also go through
 * Java serialization. The all-field constructor and the setters are two routes to the same state.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class StBankCardRspVo implements Serializable {

    /**
     * Fixed so that serialized copies stay readable after compatible changes such as adding
     * fields. Changing it makes earlier serialized copies fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7696352542737041395L;

    @Tag(1)
    private String virtualCardNo;
    @Tag(2)
    private String cardType;
    @Tag(3)
    private String cardLastDigits;
    @Tag(4)
    private String bankName;
    @Tag(5)
    private String bankLogo;
    /**
     * Boxed Boolean, so it reads null when never set. Unboxing it directly, as in if
     * (getnFCPay()), then throws NullPointerException.
     */
    @Tag(6)
    private Boolean nFCPay;
    @Tag(7)
    private String bankCode;
    @Tag(8)
    //On list shown  bank card bg
    private String bankCardListImg;

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardLastDigits() {
        return cardLastDigits;
    }

    public void setCardLastDigits(String cardLastDigits) {
        this.cardLastDigits = cardLastDigits;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public Boolean getnFCPay() {
        return nFCPay;
    }

    public void setnFCPay(Boolean nFCPay) {
        this.nFCPay = nFCPay;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCardListImg() {
        return bankCardListImg;
    }

    public void setBankCardListImg(String bankCardListImg) {
        this.bankCardListImg = bankCardListImg;
    }

    /**
     * Each String is wrapped in single quotes, so a null field prints as 'null' and an empty one
     * as ''. The two cases stay distinguishable in logs.
     */
    @Override
    public String toString() {
        return "StBankCardRspVo{" +
                "virtualCardNo='" + virtualCardNo + '\'' +
                ", cardType='" + cardType + '\'' +
                ", cardLastDigits='" + cardLastDigits + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankLogo='" + bankLogo + '\'' +
                ", nFCPay=" + nFCPay +
                ", bankCode='" + bankCode + '\'' +
                ", bankCardListImg='" + bankCardListImg + '\'' +
                '}';
    }

    public StBankCardRspVo() {

    }

    /**
     * Parameters follow tag order 1 to 8. Seven of them are Strings, so swapping two of those
     * still compiles; check positions when calling.
     */
    public StBankCardRspVo(String virtualCardNo, String cardType, String cardLastDigits, String bankName, String bankLogo, Boolean nFCPay,
                           String bankCode, String bankCardListImg) {
        this.virtualCardNo = virtualCardNo;
        this.cardType = cardType;
        this.cardLastDigits = cardLastDigits;
        this.bankName = bankName;
        this.bankLogo = bankLogo;
        this.nFCPay = nFCPay;
        this.bankCode = bankCode;
        this.bankCardListImg = bankCardListImg;
    }
}
