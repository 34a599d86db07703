/*
 * Status reply with four boxed fields, so any field that was never set reads as null. Unboxing
 * prepare, status or delayTime without a null check throws NullPointerException; for example, if
 * (rsp.getPrepare()) fails when prepare is null.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * Status of a card operation asked by another app; prepare tells the app may go on.
 */
public class CheckStatusRsp {
    @Tag(1)
    private Boolean prepare;
    @Tag(2)
    private Integer status;
    @Tag(3)
    private String aid;
    @Tag(4)
    private Integer delayTime;

    public Boolean getPrepare() {
        return prepare;
    }

    public void setPrepare(Boolean prepare) {
        this.prepare = prepare;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Integer getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(Integer delayTime) {
        this.delayTime = delayTime;
    }
}
