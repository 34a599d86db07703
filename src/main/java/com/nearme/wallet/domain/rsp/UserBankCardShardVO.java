/*
 * Describes one bank card entry. Most fields are plain, but cardNo and mobile hold whatever
 * AesUtils.encrypt returns, with DeviceIdUtils.getShortDeviceHash() as the second argument. Their
 * getters pass the stored value to AesUtils.decrypt with the same second argument. Each setter and
 * getter pair uses the same helpers, and each falls back to the raw value when its helper throws.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

public class UserBankCardShardVO {

    /**
     * icon
     */
    @Tag(1)
    private String bankLogo;
    /**
     * bank name
     */
    @Tag(2)
    private String bankName;
    /**
     * card Type
     */
    @Tag(3)
    private String cardType;
    /**
     * last digits
     */
    @Tag(4)
    private String lastDigits;
    /**
     * card no, stored encrypted
     **/
    @Tag(5)
    private String cardNo;
    /**
     * supported or not
     */
    @Tag(6)
    private Boolean support;
    /**
     * virtual Card No
     */
    @Tag(7)
    private String virtualCardNo;

    @Tag(8)
    private String maskMobile;

    @Tag(9)
    private String mobile;

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(String lastDigits) {
        this.lastDigits = lastDigits;
    }

    /**
     * If decrypt throws, the stored value is returned unchanged and the exception is not reported.
     * A value stored without going through encrypt therefore still reads back as is.
     */
    public String getCardNo() {
        try {
            return AesUtils.decrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return cardNo;
        }
    }

    /**
     * If encrypt throws, the raw argument is stored instead. getCardNo's catch then returns it
     * unchanged when decrypt fails on it.
     */
    public void setCardNo(String cardNo) {
        try {
            this.cardNo = AesUtils.encrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.cardNo = cardNo;
        }
    }

    public Boolean getSupport() {
        return support;
    }

    public void setSupport(Boolean support) {
        this.support = support;

    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getMaskMobile() {
        return maskMobile;
    }

    public void setMaskMobile(String maskMobile) {
        this.maskMobile = maskMobile;
    }

    /**
     * Same decrypt-or-return-as-is path as getCardNo, applied to mobile.
     */
    public String getMobile() {
        try {
            return AesUtils.decrypt(mobile, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return mobile;
        }
    }

    /**
     * Mirrors setCardNo: stores the encrypted form, or the raw argument if encrypt throws.
     */
    public void setMobile(String mobile) {
        try {
            this.mobile = AesUtils.encrypt(mobile, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.mobile = mobile;
        }
    }

    /**
     * Reads the fields directly rather than through the getters, so cardNo and mobile appear in
     * their stored form, not decrypted.
     */
    @Override
    public String toString() {
        return "UserBankCardShardVO{" +
                "bankLogo='" + bankLogo + '\'' +
                ", bankName='" + bankName + '\'' +
                ", cardType='" + cardType + '\'' +
                ", lastDigits='" + lastDigits + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", support=" + support +
                ", virtualCardNo='" + virtualCardNo + '\'' +
                ", maskMobile='" + maskMobile + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
