/*
 * Serializable request for obtaining an OTP serial number, holding a trade type, card number,
 * mobile number and unique id under tags 1 to 4. The card and mobile numbers are encrypted with
 * the short device hash when set and decrypted when read, so their fields hold the encrypted form.
 * The other two fields pass through unchanged.
 */
package com.nearme.wallet.domain.req;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * 	获取flowno
 */

public class OtpSerialNoEncReqVO implements Serializable {
    private static final long serialVersionUID = -2855921816006914970L;

    @Tag(1)
    private String tradeType; // 是	操作类型 CHANGEBANK、CHESTHOUSE、CHESTPHONE、SECURITY、OPENYYEBT、MODIFY
    @Tag(2)
    private String cardNo; // 是	银行卡号
    @Tag(3)
    private String mobileNo; // 是	手机号
    @Tag(4)
    private String uniqueId; // 是	唯一标识

    public OtpSerialNoEncReqVO() {
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * Decrypts on each call; any exception returns the stored field unchanged.
     */
    public String getCardNo() {
        String s = cardNo;
        try {
            s = AesUtils.decrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            // fall back to the stored value
        }
        return s;
    }

    /**
     * A failed encryption stores the plain card number and throws nothing.
     */
    public void setCardNo(String cardNo) {
        try {
            this.cardNo = AesUtils.encrypt(cardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.cardNo = cardNo;
        }
    }

    public String getMobileNo() {
        String s = mobileNo;
        try {
            s = AesUtils.decrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            // fall back to the stored value
        }
        return s;
    }

    public void setMobileNo(String mobileNo) {
        try {
            this.mobileNo = AesUtils.encrypt(mobileNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.mobileNo = mobileNo;
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Static accessor for the serialization id; it reads the constant and touches no instance
     * state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
