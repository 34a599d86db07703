/*
 * Holds a register id and a cplc string as protostuff-tagged fields, with constructors for
 * neither, one or both of them.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class RegisterIdReqVo {

    @Tag(1)
    private String registerId;
    @Tag(2)
    private String cplc;


    public RegisterIdReqVo() {
    }

    /**
     * Sets only the register id and leaves cplc null.
     */
    public RegisterIdReqVo(String registerId) {
        this.registerId = registerId;
    }

    /**
     * Sets both fields, for callers that also send a cplc.
     */
    public RegisterIdReqVo(String registerId, String cplc) {
        this.registerId = registerId;
        this.cplc = cplc;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }
}
