/*
 * Asks for the pay card list, sending cplc, an nfcSupport flag and a stage string, tagged 1 to 3
 * for protostuff encoding.
 */
package com.nearme.wallet.qp.domain.req;

import io.protostuff.Tag;

public class PayCardListReqVo {
    public PayCardListReqVo() {
    }

    public PayCardListReqVo(String cplc, Boolean nfcSupport, String stage) {
        this.cplc = cplc;
        this.nfcSupport = nfcSupport;
        this.stage = stage;
    }

    @Tag(value = 1)
    private String cplc;
    /**
     * A boxed Boolean, so null is possible and distinct from false. Unboxing a null
     * getNfcSupport() into a primitive boolean throws NullPointerException.
     */
    @Tag(value = 2)
    private Boolean nfcSupport;
    @Tag(value = 3)
    private String stage;

    public String getCplc() {
        return cplc;
    }

    public void setCplc(String cplc) {
        this.cplc = cplc;
    }

    public Boolean getNfcSupport() {
        return nfcSupport;
    }

    public void setNfcSupport(Boolean nfcSupport) {
        this.nfcSupport = nfcSupport;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }
}
