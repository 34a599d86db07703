/*
 * Holds otpSerialNo, intervalTime, verifyCodeLength and mobileNo as returned in a send-code reply.
 * Each field is read and written directly, and a fixed serialVersionUID supports Java
 * serialization.
 */
package com.nearme.wallet.st.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class OtpSerialNoRspVO implements Serializable {
    private static final long serialVersionUID = -6104991333163399641L;
    /**
     * These are boxed types, so each may be null when a reply omits it. A Byte holds only values
     * from -128 to 127.
     */
    @Tag(2)
    private Integer intervalTime;
    @Tag(4)
    private String mobileNo;
    @Tag(1)
    private String otpSerialNo;
    @Tag(3)
    private Byte verifyCodeLength;

    public String getOtpSerialNo() {
        return this.otpSerialNo;
    }

    public void setOtpSerialNo(String otpSerialNo) {
        this.otpSerialNo = otpSerialNo;
    }

    public Integer getIntervalTime() {
        return this.intervalTime;
    }

    public void setIntervalTime(Integer intervalTime) {
        this.intervalTime = intervalTime;
    }

    public Byte getVerifyCodeLength() {
        return this.verifyCodeLength;
    }

    public void setVerifyCodeLength(Byte verifyCodeLength) {
        this.verifyCodeLength = verifyCodeLength;
    }

    public String getMobileNo() {
        return this.mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
