/*
 * Holds a single Integer status under protostuff tag 1; the no-argument constructor leaves it
 * null.
 */
package com.nearme.eid.domain.rsp;

import io.protostuff.Tag;

/**
 * eid状态VO，PB类
 */
public class EidStatusRspVO {

    public EidStatusRspVO(Integer status) {
        this.status = status;
    }

    public EidStatusRspVO() {

    }

    @Tag(1)
    private Integer status;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
