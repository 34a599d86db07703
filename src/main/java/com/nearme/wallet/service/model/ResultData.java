package com.nearme.wallet.service.model;

/**
 * Result of a car-key service call: code 0 for success, else an error code and message, with the
 * data as a string.
 */
public class ResultData {
    private int resultCode;
    private String resultMsg;
    private String data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
