/*
 * Holds a business type, a sub-type, a numeric stage, a cplc string and a filter string as a
 * protostuff message. Only the implicit no-argument constructor exists, so every field starts null
 * and must be filled through the setters.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class UserBankCardShardReq implements Serializable {

    @Tag(1)
    private String bizType;

    @Tag(2)
    private String subType;

    /**
     * Boxed Long, so a stage that was never set stays null rather than 0.
     */
    @Tag(3)
    private Long stage;


    @Tag(4)
    private String cplc;

    @Tag(5)
    private String filter;


    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public Long getStage() {
        return stage;
    }

    public void setStage(Long stage) {
        this.stage = stage;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
