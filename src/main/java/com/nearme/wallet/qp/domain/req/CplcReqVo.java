/*
 * Wraps a single cplc string under protostuff tag 1, set either through the constructor or the
 * setter.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class CplcReqVo {

    public CplcReqVo() {
    }

    public CplcReqVo(String cplc) {
        this.cplc = cplc;
    }

    @Tag(value = 1)
    private String cplc;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

}
