/*
 * Request body holding one cplc string under protostuff tag 1. It is built either empty and filled
 * by the setter, or directly through the one-argument constructor.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class ForceRevokeReqVO implements Serializable {
    private static final long serialVersionUID = -6098906490611092817L;
    @Tag(1)
    private String cplc;

    public ForceRevokeReqVO() {
    }

    public ForceRevokeReqVO(String cplc) {
        this.cplc = cplc;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
