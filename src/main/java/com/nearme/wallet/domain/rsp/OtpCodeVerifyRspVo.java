/*
 * Carries the server's verdict on an OTP code as a single boxed Boolean under protostuff tag 1.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * Whether an OTP code was right.
 */
public class OtpCodeVerifyRspVo implements Serializable {
    @Tag(1)
    private Boolean verify;

    /**
     * The value is null until set, and unboxing it in a condition then throws
     * NullPointerException. Boolean.TRUE.equals(getVerify()) treats null as false.
     */
    public Boolean getVerify() {
        return verify;
    }

    public void setVerify(Boolean verify) {
        this.verify = verify;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OtpCodeVerifyRspVo)) {
            return false;
        }
        OtpCodeVerifyRspVo that = (OtpCodeVerifyRspVo) o;
        return Objects.equals(verify, that.verify);
    }

    @Override
    public int hashCode() {
        return Objects.hash(verify);
    }

    @Override
    public String toString() {
        return "OtpCodeVerifyRspVo{" + "verify=" + verify + "}";
    }
}
