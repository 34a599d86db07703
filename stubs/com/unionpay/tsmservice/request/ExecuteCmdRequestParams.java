/*
 * Stand-in for the UnionPay TSM service SDK: a TSM command session given by the server.
 */
package com.unionpay.tsmservice.request;

public class ExecuteCmdRequestParams {
    private String ssid;
    private String sign;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
