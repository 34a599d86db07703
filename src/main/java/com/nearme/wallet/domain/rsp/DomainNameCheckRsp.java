/*
 * Carries a pass result and a source string, tagged 1 and 2 for protostuff.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

/**
 * @Description: Domain name check Response
 */
public class DomainNameCheckRsp {
    /**
     * Boxed, so an unset result is null rather than false; its accessors are named getPass and
     * setPass rather than after the field.
     */
    @Tag(1)
    private Boolean isPass;
    @Tag(2)
    private String source;

    public Boolean getPass() {
        return isPass;
    }

    public void setPass(Boolean pass) {
        isPass = pass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "DomainNameCheckRsp{" +
                "isPass=" + isPass +
                ", source='" + source + '\'' +
                '}';
    }
}
