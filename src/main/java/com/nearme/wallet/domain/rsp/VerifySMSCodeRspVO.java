/*
 * Carries the result of one SMS code step in seven protostuff fields tagged 1 to 7: the verdict,
 * the phone number, the expected code length, the resend interval, an OTP serial number and token,
 * and an error message. Every field is boxed and can be null, and equals, hashCode and toString
 * cover all seven.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * An SMS code step of a top-up: the phone, code length, resend interval and whether the code was right.
 */
public class VerifySMSCodeRspVO implements Serializable {
    /**
     * verify is null until set, so Boolean.TRUE.equals(getVerify()) is the way to read it without
     * an unboxing exception.
     */
    @Tag(1)
    private Boolean verify;
    @Tag(2)
    private String mobileNo;
    /**
     * verifyCodeLength is a Byte, so only lengths from -128 to 127 fit, and a null must be checked
     * before unboxing.
     */
    @Tag(3)
    private Byte verifyCodeLength;
    /**
     * intervalTime has no unit fixed here. A null value must be checked before it is unboxed for
     * arithmetic.
     */
    @Tag(4)
    private Integer intervalTime;
    @Tag(5)
    private String otpSerialNo;
    @Tag(6)
    private String otpToken;
    @Tag(7)
    private String errorMsg;

    public Boolean getVerify() {
        return verify;
    }

    public void setVerify(Boolean verify) {
        this.verify = verify;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public Byte getVerifyCodeLength() {
        return verifyCodeLength;
    }

    public void setVerifyCodeLength(Byte verifyCodeLength) {
        this.verifyCodeLength = verifyCodeLength;
    }

    public Integer getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(Integer intervalTime) {
        this.intervalTime = intervalTime;
    }

    public String getOtpSerialNo() {
        return otpSerialNo;
    }

    public void setOtpSerialNo(String otpSerialNo) {
        this.otpSerialNo = otpSerialNo;
    }

    public String getOtpToken() {
        return otpToken;
    }

    public void setOtpToken(String otpToken) {
        this.otpToken = otpToken;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VerifySMSCodeRspVO)) {
            return false;
        }
        VerifySMSCodeRspVO that = (VerifySMSCodeRspVO) o;
        // All seven fields must match, so two replies that differ only in otpToken are not equal.
        return Objects.equals(verify, that.verify) && Objects.equals(mobileNo, that.mobileNo) && Objects.equals(verifyCodeLength, that.verifyCodeLength) && Objects.equals(intervalTime, that.intervalTime) && Objects.equals(otpSerialNo, that.otpSerialNo) && Objects.equals(otpToken, that.otpToken) && Objects.equals(errorMsg, that.errorMsg);
    }

    @Override
    public int hashCode() {
        return Objects.hash(verify, mobileNo, verifyCodeLength, intervalTime, otpSerialNo, otpToken, errorMsg);
    }

    @Override
    public String toString() {
        // The string includes otpToken and mobileNo as they are, so logging this object writes
        // both values out.
        return "VerifySMSCodeRspVO{" + "verify=" + verify + ", " + "mobileNo=" + mobileNo + ", " + "verifyCodeLength=" + verifyCodeLength + ", " + "intervalTime=" + intervalTime + ", " + "otpSerialNo=" + otpSerialNo + ", " + "otpToken=" + otpToken + ", " + "errorMsg=" + errorMsg + "}";
    }
}
