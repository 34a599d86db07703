/*
 * Holds a trade type, a mobile number, an OTP serial number, a verify code and a virtual card
 * number as a protostuff message. The mobile number is kept AES-encrypted under a key from
 * DeviceIdUtils.getShortDeviceHash() and decrypted when read.
 */
package com.nearme.wallet.domain.req;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class VerifyOtpReqVo implements Serializable {

    @Tag(1)
    private String tradeType;
    /**
     * Holds the encrypted form when the setter's encryption succeeded, and otherwise the value as
     * given.
     */
    @Tag(2)
    private String mobileNo;
    @Tag(3)
    private String otpSerialNo;
    @Tag(4)
    private String verifyCode;
    @Tag(5)
    private String virtualCardNo;

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getOtpSerialNo() {
        return otpSerialNo;
    }

    public void setOtpSerialNo(String otpSerialNo) {
        this.otpSerialNo = otpSerialNo;
    }

    public String getMobileNo() {
        try {
            // If decryption throws, for example on a value the setter's fallback stored
            // unencrypted, the field is returned unchanged.
            return AesUtils.decrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return mobileNo;
        }
    }

    public void setMobileNo(String mobileNo) {
        try {
            // On any exception the plain value is stored instead.
            this.mobileNo = AesUtils.encrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.mobileNo = mobileNo;
        }
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }


}
