/*
 * Request body holding one cplc string under protostuff tag 1. The empty constructor leaves it
 * null until setCplc is called.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class QueyEidStatusReqVO implements Serializable {
    private static final long serialVersionUID = -6098906490611092817L;
    @Tag(1)
    private String cplc;

    public QueyEidStatusReqVO() {
    }

    public QueyEidStatusReqVO(String cplc) {
        this.cplc = cplc;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
