/*
 * Response bean of three strings, each with a protostuff tag and a getter and setter, plus a
 * toString that prints all three (null appears as the text null).
 */
package com.nearme.wallet.st.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * Account opening result: status is SUCCESS, PROCESSING or a failure, with its code and message.
 */
public class OpenAccountRspVO implements Serializable {
    /**
     * Tags 1 to 3 are the wire field numbers. Renumbering them would stop data written with the
     * current numbers from being read into the same fields.
     */
    @Tag(1)
    private String status;
    @Tag(2)
    private String failCode;
    @Tag(3)
    private String errMsg;

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFailCode() {
        return this.failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "OpenAccountRspVO{status='" + this.status + "', failCode='" + this.failCode + "', errMsg='" + this.errMsg + "'}";
    }
}
