/*
 * Holds a verification outcome as three tagged, Serializable fields with no logic: the result
 * flag, a token and a failure message.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

public class VerifyOtpRspVO implements Serializable {

    /**
     * false verify fail,true verify success
     */
    @Tag(1)
    private Boolean result;
    /**
     * otp token
     */
    @Tag(2)
    private String otpToken;
    /**
     * verify fail message
     */
    @Tag(3)
    private String errorMsg;

    /**
     * result is a boxed Boolean, so besides true and false it reads null when absent. Unboxing it
     * directly then throws NullPointerException.
     */
    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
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
}
