/*
 * Server result for an event, carrying ssid, sign and event as strings under protostuff tags 1 to
 * 3 and also Java Serializable. The class only stores them; no check of sign against the other
 * fields is made here.
 */
package com.nearme.wallet.qp.domain.rsp;

import java.io.Serializable;

import io.protostuff.Tag;

public class EventResultRspVo implements Serializable {

    private static final long serialVersionUID = -3036458317420356722L;

    @Tag(1)
    private String ssid;
    @Tag(2)
    private String sign;
    @Tag(3)
    private String event;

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

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
