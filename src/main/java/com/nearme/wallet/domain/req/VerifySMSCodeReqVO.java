/*
 * Pairs an OTP serial number with an OTP code as a two-field protostuff message, and neither value
 * is encrypted here.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class VerifySMSCodeReqVO {

    @Tag(1)
    private String otpSerialNo;
    @Tag(2)
    private String otpCode;

    public VerifySMSCodeReqVO() {
    }

    /**
     * Stores both values as given, nulls included.
     */
    public VerifySMSCodeReqVO(String otpSerialNo, String otpCode) {
        this.otpSerialNo = otpSerialNo;
        this.otpCode = otpCode;
    }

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
}
