/*
 * Carries a cplc and a stage string at tags 1 and 2, filled by the two-argument constructor or by
 * setters. It also implements Serializable with serialVersionUID 1L, so Java deserialization needs
 * the same value on both sides.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class CardListReqVo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Tag(1)
    private String cplc;

    @Tag(2)
    private String stage;

    public CardListReqVo() {
    }

    public CardListReqVo(String cplc, String stage) {
        this.cplc = cplc;
        this.stage = stage;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }
}
