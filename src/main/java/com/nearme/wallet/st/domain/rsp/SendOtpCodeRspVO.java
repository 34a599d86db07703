package com.nearme.wallet.st.domain.rsp;

import io.protostuff.s;

public class SendOtpCodeRspVO {
    /**
     * Tag numbers, not field position, match the wire format; mobileNo below stays tag 2.
     */
    @s(a = 1)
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

    @s(a = 2)
    private String mobileNo;

    public SendOtpCodeRspVO() {
    }
}
