/*
 * Result of a QR-code delete request as the server sends it: a result code and a message, both
 * strings, read by protostuff tags 1 and 2 and also Java Serializable. Nothing here checks or
 * interprets the values.
 */
package com.nearme.wallet.qp.domain.rsp;

import java.io.Serializable;

import io.protostuff.Tag;

public class DeleteQrRspVo implements Serializable {

    private static final long serialVersionUID = 6171502287469213281L;

    @Tag(1)
    private String resultCode;
    @Tag(2)
    private String resultMessage;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
