/*
 * Holds the two strings returned after an OTP send, the serial number under tag 1 and the mobile
 * number under tag 2, with plain getters and setters.
 */
package com.nearme.wallet.st.domain.rsp;

import io.protostuff.Tag;

public class SendOtpCodeRspVO {
    @Tag(1)
    private String otpSerialNo;

    public String getOtpSerialNo() {
        return otpSerialNo;
    }

    public void setOtpSerialNo(String otpSerialNo) {
        this.otpSerialNo = otpSerialNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    @Tag(2)
    private String mobileNo;

    public SendOtpCodeRspVO() {
    }
}
