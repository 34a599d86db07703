/*
 * Holds a trade type, a mobile number and a virtual card number for an OTP send request. The
 * mobile number is stored AES-encrypted under a key from DeviceIdUtils.getShortDeviceHash() and
 * decrypted when read, so the setter and getter deal in the plain value.
 */
package com.nearme.wallet.domain.req;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

public class SendOtpReqVO implements Serializable {
    @Tag(1)
    private String tradeType;
    @Tag(2)
    private String mobileNo;
    @Tag(3)
    String virtualCardNo;

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getMobileNo() {
        // If decryption throws, for example on a value the setter's fallback stored unencrypted,
        // the field is returned unchanged.
        try {
            return AesUtils.decrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            return mobileNo;
        }
    }

    public void setMobileNo(String mobileNo) {
        try {
            // On any exception the value is stored as given, so the field can hold either plain or
            // encrypted text.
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

    @Override
    public String toString() {
        // Prints the stored mobileNo field, which is the encrypted form when encryption succeeded,
        // not the getter's decrypted value.
        return "SendOtpReqVO{" +
                "tradeType='" + tradeType + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", virtualCardNo='" + virtualCardNo + '\'' +
                '}';
    }
}
