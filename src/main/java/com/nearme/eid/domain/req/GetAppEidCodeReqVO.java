/*
 * Carries one cplc string, protostuff tag 1.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java serialization derives one from the class shape, so
 * member changes alter it.
 */
public class GetAppEidCodeReqVO implements Serializable {
    @Tag(1)
    private String cplc;

    public GetAppEidCodeReqVO() {
    }

    public GetAppEidCodeReqVO(String cplc) {
        this.cplc = cplc;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
