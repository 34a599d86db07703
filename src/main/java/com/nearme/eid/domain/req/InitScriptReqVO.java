/*
 * Request body pairing a cplc string with an operation type, serialized by protostuff under tags 1
 * and 2.
 */
package com.nearme.eid.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;

public class InitScriptReqVO implements Serializable {

    private static final long serialVersionUID = -2510957296162350705L;
    @Tag(1)
    private String cplc;
    /**
     * operateType is a boxed Integer, so it stays null when not given, and unboxing it unchecked
     * would throw.
     */
    @Tag(2)
    private Integer operateType;

    public InitScriptReqVO() {
    }

    public InitScriptReqVO(String cplc, Integer operateType) {
        this.cplc = cplc;
        this.operateType = operateType;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }
}
