/*
 * Serializable request for checking an OTP code, holding a serial number, the code, a mobile
 * number and a unique id under tags 1 to 4. Only the mobile number is transformed: it is encrypted
 * with the short device hash on set and decrypted on get, so the field itself holds the encrypted
 * form.
 */
package com.nearme.wallet.domain.req;

import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * 验证OTP码请求
 */
public class OtpCodeVerifyEncReqVo implements Serializable {

    private static final long serialVersionUID = 4767202567498935446L;

    @Tag(1)
    private String otpSerialNo; // 是	操作OTP唯一流水号
    @Tag(2)
    private String otpCode; // 是	OTP码
    @Tag(3)
    private String mobileNo; // 是	手机号
    @Tag(4)
    private String uniqueId; // 是

    public String getOtpSerialNo() {
        return otpSerialNo;
    }

    public void setOtpSerialNo(String otpSerialNo) {
        this.otpSerialNo = otpSerialNo;
    }

    public String getOtpCode() {
        return otpCode;
    }

    public void setOtpCode(String otpCode) {
        this.otpCode = otpCode;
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

    /**
     * If encryption throws, the plain number is stored and no log entry is written.
     */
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
}
