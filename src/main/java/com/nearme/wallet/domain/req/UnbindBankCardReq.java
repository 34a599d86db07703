/*
 * Holds a virtual card number and a cplc string as a two-field protostuff message, with empty and
 * all-fields constructors.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

public class UnbindBankCardReq {

    @Tag(1)
    private String virtualCardNo;
    @Tag(2)
    private String cplc;

    public UnbindBankCardReq() {
    }

    /**
     * Both arguments are stored without checks, so null is accepted.
     */
    public UnbindBankCardReq(String virtualCardNo, String cplc) {
        this.virtualCardNo = virtualCardNo;
        this.cplc = cplc;
    }

    public String getVirtualCardNo() {
        return virtualCardNo;
    }

    public void setVirtualCardNo(String virtualCardNo) {
        this.virtualCardNo = virtualCardNo;
    }

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

}
