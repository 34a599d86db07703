/*
 * Holds the outcome of a finger verification step: a Boolean result, a business data string and a
 * token, tagged 1 to 3 for protostuff.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

/**
 * @Description: Finger Final Verify Response
 */
public class FingerFinalVerifyRspVo {
    /**
     * Null when absent; test with Boolean.TRUE.equals before treating it as a pass.
     */
    @Tag(1)
    private Boolean fingerVerifyResult;//finger verify result
    @Tag(2)
    private String bizData;//biz data
    @Tag(3)
    private String fingerToken;//finger token

    public Boolean getFingerVerifyResult() {
        return fingerVerifyResult;
    }

    public void setFingerVerifyResult(Boolean fingerVerifyResult) {
        this.fingerVerifyResult = fingerVerifyResult;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getFingerToken() {
        return fingerToken;
    }

    public void setFingerToken(String fingerToken) {
        this.fingerToken = fingerToken;
    }

    @Override
    public String toString() {
        // String fields are quoted in the output, while the Boolean is printed bare, including as
        // null.
        return "FingerFinalVerifyRspVo{" +
                "fingerVerifyResult=" + fingerVerifyResult +
                ", bizData='" + bizData + '\'' +
                ", fingerToken='" + fingerToken + '\'' +
                '}';
    }
}
