/*
 * Holds a bank-card OCR result as protostuff-tagged fields: card number, bank name, organization
 * and error text. The card number is kept encrypted with AesUtils under the key from
 * DeviceIdUtils.getShortDeviceHash(). setCardNo encrypts it on the way in and getCardNo decrypts
 * it on the way out, while the other fields pass through unchanged.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

/**
 * 识别银行卡返回参数对象
 */
public class OcrBankCardRspVO {
    /**
     * Tag numbers identify fields in the protostuff wire form, so renumbering breaks exchange with
     * data written under the old numbers.
     */
    @Tag(1)
    private String cardNo;
    @Tag(2)
    private String bankName;
    @Tag(3)
    private String organization;
    @Tag(4)
    private String error;
    
    public OcrBankCardRspVO() {
    }
    
    /**
     * Stores cardNo as given, without the encryption that setCardNo applies, yet getCardNo still
     * runs the stored value through decryption.
     */
    public OcrBankCardRspVO(String cardNo, String bankName, String organization, String error) {
        this.cardNo = cardNo;
        this.bankName = bankName;
        this.organization = organization;
        this.error = error;
    }

    public String getCardNo() {
        try {
            return AesUtils.decrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return cardNo;
        }
    }

    public void setCardNo(String cardNo) {
        try {
            this.cardNo = AesUtils.encrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.cardNo = cardNo;
        }
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // Prints cardNo in its stored form, which is ciphertext when encryption succeeded, rather
        // than going through getCardNo.
        return "OcrBankCardRspVO{" + "cardNo='" + cardNo + '\'' + ", bankName='" + bankName + '\'' + ", organization='" + organization + '\'' + ", error='"
                        + error + '\'' + '}';
    }
}
